/*
 * Checks that CountdownTextView counts down in whole seconds on the main Looper, and that
 * restarting it discards the running timer.
 */
package com.obdario.yhhd.driver.widget;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownTextViewTest {

    @Test
    public void countsDownInSecondsAndFinishesOnce() {
        CountdownTextView view = new CountdownTextView(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        view.setCountDownListener(new CountdownTextView.CountdownListener() {
            @Override
            public void onTick(long second) {
                events.add("" + second);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        // A 5000 ms countdown shows 5s at once and 4s once the main Looper's clock has moved on by
        // one second.
        view.startCountdown(5000);
        assertEquals("重选地点5s", view.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("重选地点4s", view.getText().toString());

        // A restart replaces the running timer: only the new one ticks and finishes.
        view.startCountdown(1, 2000);
        assertEquals("2s", view.getText().toString());
        // Clears the ticks recorded before the restart, so the list holds only what follows it.
        events.clear();
        // Six seconds is well beyond the new 2000 ms and the old timer's remaining 4 s, so any
        // leftover tick or finish from the first timer would appear in the list.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("[2, 1, finish]", events.toString());
    }
}
