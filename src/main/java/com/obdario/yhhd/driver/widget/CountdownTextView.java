/*
 * Shows a countdown in whole seconds on this TextView, with or without a label in front, driven by
 * a CountdownTimer. The timer's callbacks rewrite the text and pass each tick and the finish on to
 * an optional listener. startCountdown writes the text at once, cancels any running timer, then
 * creates and starts a new one with a 1000 ms interval. The label and listener fields are read at
 * each callback, so changing them mid-countdown takes effect from the next tick.
 */
package com.obdario.yhhd.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdario.yhhd.driver.util.CountdownTimer;

/**
 * 简单倒计时时间
 **/
public class CountdownTextView extends TextView {
    private String label = "重选地点";
    private CountdownTimer timer;
    private CountdownListener listener;

    public CountdownTextView(Context context) {
        this(context, null);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Mode 0 puts the label before the seconds and any other mode shows only the seconds. Integer
     * division truncates, so 5999 ms shows as "5s".
     */
    private void updateText(int mode, long millis) {
        if (mode == 0) {
            this.setText(label + (millis / 1000) + "s");
        } else {
            this.setText((millis / 1000) + "s");
        }
    }

    public void startCountdown(long millis) {
        startCountdown(0, millis);
    }

    public void startCountdown(final int mode, final long millis) {
        // Writing the text before the timer starts shows the full duration at once instead of
        // waiting for the first tick.
        updateText(mode, millis);
        // Cancelling first stops a previous timer from overwriting the new text or firing a stale
        // onFinish.
        cancelCountdown();
        timer = new CountdownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateText(mode, millisUntilFinished);
                // The listener gets whole seconds, truncated the same way as the text.
                if (listener != null)
                    listener.onTick(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                if (listener != null)
                    listener.onFinish();
            }
        };
        timer.start();
    }


    /**
     * Nulling the field makes repeated calls harmless.
     */
    public void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setCountDownListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void setLabelText(String label) {
        this.label = label;
    }

    public interface CountdownListener {
        void onTick(long second);

        void onFinish();
    }
}
