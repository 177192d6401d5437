// Stand-in for the Baidu navigation SDK (not served), a navigator: init succeeds; a launch with a start and an end jumps to the navigator (the app's guidance screen).
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initSuccess();

        void initStart();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public interface NavEventListener {
        void onCommonEventCall(int what, int arg1, int arg2, Bundle bundle);
    }

    public interface TTSPlayStateListener {
        void playEnd();

        void playStart();
    }

    private static final BaiduNaviManager instance = new BaiduNaviManager();

    private static boolean inited;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    /**
     * Reports initStart, then initSuccess, on the main thread.
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, BNOuterTTSPlayerCallback ttsCallback,
                     Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                inited = true;
                listener.initSuccess();
            }
        });
    }

    /**
     * Reports onJumpToNavigator on the main thread when the route has a start and an end, else onRoutePlanFailed.
     */
    public void launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                final RoutePlanListener listener, NavEventListener eventListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (nodes.size() >= 2) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
    }
}
