/*
 * Counts down on the main looper: start stamps the start time and sends one message, and each
 * handled message calls onTick or onFinish. It then schedules the next tick, keeping the interval
 * grid even when onTick runs long. cancel sets a flag and removes pending messages.
 */
package com.obdario.yhhd.driver.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * The android.os.CountDownTimer API, on the main thread. The time left is the duration less the
 * time since start(), so Long.MAX_VALUE ticks forever without overflow. The first tick comes as
 * soon as the main looper runs after start().
 */
public abstract class CountdownTimer {
    private static final int MSG = 1;
    private final long millisInFuture;
    private final long countdownInterval;
    private long startTime;
    private boolean cancelled;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Catches a message already being handled when cancel ran.
            if (cancelled) {
                return;
            }
            long millisLeft = millisInFuture - (SystemClock.elapsedRealtime() - startTime);
            if (millisLeft <= 0) {
                onFinish();
                return;
            }
            long tickStart = SystemClock.elapsedRealtime();
            onTick(millisLeft);
            // onTick may call cancel; without this check the next tick would be scheduled anyway.
            if (cancelled) {
                return;
            }
            long tickDuration = SystemClock.elapsedRealtime() - tickStart;
            long delay;
            // The last partial interval waits only for the time left. Otherwise missed ticks are
            // skipped: with an interval of 1000 and a tick that took 2300, delay goes from -1300
            // to -300 to 700.
            if (millisLeft < countdownInterval) {
                delay = Math.max(0, millisLeft - tickDuration);
            } else {
                delay = countdownInterval - tickDuration;
                while (delay < 0) {
                    delay += countdownInterval;
                }
            }
            sendMessageDelayed(obtainMessage(MSG), delay);
        }
    };

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final CountdownTimer start() {
        cancelled = false;
        // Drops a pending tick, so restarting never leaves two tick chains running.
        handler.removeMessages(MSG);
        startTime = SystemClock.elapsedRealtime();
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    public synchronized final void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }
}
