package com.obdario.yhhd.driver.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerTest {

    @Test
    public void playsRoundAndReportsZeroBasedClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity);
        activity.setContentView(banner);
        final List<Object> loaded = new ArrayList<>();
        final List<Integer> clicks = new ArrayList<>();
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                loaded.add(path);
            }
        });
        banner.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                clicks.add(position);
            }
        });
        banner.setDelayTime(5000);
        banner.setImages(Arrays.asList("a.png", "b.png"));
        banner.start();
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals("[a.png, b.png]", loaded.toString());

        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());

        banner.stopAutoPlay();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());

        for (int i = 0; i < pager.getChildCount(); i++)
            pager.getChildAt(i).performClick();
        Collections.sort(clicks);
        assertEquals("[0, 1]", clicks.toString());
    }
}
