package com.obdario.yhhd.driver.util;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

// The real application cannot start yet, so a plain Application hosts these tests.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountdownTimerTest {
    private final int[] ticks = new int[1];
    private final int[] finishes = new int[1];

    private CountdownTimer timer(long millis, long interval) {
        return new CountdownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks[0]++;
            }

            @Override
            public void onFinish() {
                finishes[0]++;
            }
        };
    }

    @Test
    public void endlessPollTicksAtOnceAndUntilCancelled() {
        CountdownTimer poll = timer(Long.MAX_VALUE, 30 * 1000).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ticks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(4, ticks[0]);
        poll.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(4, ticks[0]);
        assertEquals(0, finishes[0]);
    }

    @Test
    public void finiteCountdownFinishesOnce() {
        timer(3000, 1000).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, ticks[0]);
        assertEquals(1, finishes[0]);
    }
}
