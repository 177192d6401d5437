package com.obdario.yhhd.driver.widget;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleRatingBarTest {

    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void touchRatesInHalfStarsFromUserAndIndicatorIgnoresTouch() {
        SimpleRatingBar bar = new SimpleRatingBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 500, 100);
        final List<String> reported = new ArrayList<>();
        bar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar b, float rating, boolean fromUser) {
                reported.add(rating + "/" + fromUser);
            }
        });
        bar.setRating(5f);
        tap(bar, 420);
        assertEquals(4.5f, bar.getRating(), 0f);

        bar.setIndicator(true);
        tap(bar, 120);
        assertEquals("[5.0/false, 4.5/true]", reported.toString());
    }
}
