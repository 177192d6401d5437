package com.obdario.yhhd.driver.imagewatcher;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageWatcherTest {

    @Test
    public void opensAtTappedPhotoAndBackClosesOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageWatcher watcher = new ImageWatcher(activity);
        activity.setContentView(watcher);
        ImageView first = new ImageView(activity), second = new ImageView(activity);
        assertFalse(watcher.handleBackPressed());

        watcher.show(second, Arrays.asList(first, second), Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        assertEquals(View.VISIBLE, watcher.getVisibility());
        assertEquals(1, ((ViewPager) watcher.getChildAt(0)).getCurrentItem());
        assertTrue(watcher.handleBackPressed());
        assertEquals(View.GONE, watcher.getVisibility());
        assertFalse(watcher.handleBackPressed());
    }
}
