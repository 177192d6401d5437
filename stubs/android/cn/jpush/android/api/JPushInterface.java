// Stand-in for the JPush SDK (not served), a push service: plain, nothing is registered or received.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }
}
