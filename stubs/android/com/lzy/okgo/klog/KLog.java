// Stand-in for the KLog logger bundled under com.lzy.okgo.klog (not served): logs through android.util.Log.
package com.lzy.okgo.klog;

import android.util.Log;

public class KLog {

    private static final String TAG = "KLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
