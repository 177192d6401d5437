// Stand-in for the Tiny image compressor (not served): only the start-up chain the app calls.
package com.zxy.tiny;

import android.app.Application;

public class Tiny {

    private static final Tiny instance = new Tiny();

    public static Tiny getInstance() {
        return instance;
    }

    public Tiny debug(boolean debug) {
        return this;
    }

    public void init(Application application) {
    }
}
