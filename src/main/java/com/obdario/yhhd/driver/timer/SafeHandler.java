package com.obdario.yhhd.driver.timer;

import android.os.Handler;
import android.os.Looper;

/** A Handler on the main looper, whatever thread creates it. */
public class SafeHandler extends Handler {

    public SafeHandler() {
        super(Looper.getMainLooper());
    }
}
