/*
 * Starts turn-by-turn navigation through the Baidu navigation SDK, either along an order's route
 * (start, optional waypoints, end) or from the current location to a single point. Each public
 * start call resets the cancelled flag and shows a loading dialog. If the app-level init flag is
 * still false, it initializes the SDK and plans the route from the init success callback.
 * Otherwise it plans the route at once. A planned route closes the dialog and opens
 * NaviGuideActivity with the start node, unless the dialog was dismissed first, because dismissal
 * calls cancel(). The state shared across calls is the singleton's cancelled flag, its
 * loadingDialog and the application's init flag.
 */
package com.obdario.yhhd.driver.activity.navigation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.lzy.okgo.klog.KLog;
import com.obdario.entp.dailog.MessageDialog;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.PlaceInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.core.StoragePaths;
import com.obdario.yhhd.driver.util.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 百度地图显示导航助手
 */
public class NaviHelper implements DialogInterface.OnDismissListener,
        BaiduNaviManager.NavEventListener, BaiduNaviManager.TTSPlayStateListener {


    /**
     * Holder-class idiom: the JVM initializes this nested class on the first getInstance call, so
     * the single instance is built lazily and exactly once.
     */
    private static class NaviHelperHolder {
        private static final NaviHelper instance = new NaviHelper();
    }


    private NaviHelper() {

    }

    public final static NaviHelper getInstance() {
        return NaviHelperHolder.instance;
    }


    /**
     * Set back to false by each start call and set to true by cancel(). initNavi's success
     * callback and openGuide read it, so a dismissed dialog stops the flow before the route is
     * planned or the guide screen opens.
     */
    private boolean cancelled = false;
    /**
     * Holds one dialog at a time; showDialog replaces the reference, and dismissDialog clears it
     * only when the dialog was showing.
     */
    private MessageDialog loadingDialog;


    private void showDialog(Activity activity, String message) {
        loadingDialog = new MessageDialog(activity);
        if (!TextUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        }
        // With this class as the dismiss listener, any dismissal, whether by the user or by
        // dismissDialog, runs cancel().
        loadingDialog.setOnDismissListener(this);
        loadingDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        cancel();
    }

    /**
     * Public so a caller can abort a pending start: it marks the flow cancelled and closes the
     * loading dialog.
     */
    public void cancel() {
        cancelled = true;
        dismissDialog();
    }


    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Both must be granted before the SDK is initialized; init is handed
     * StoragePaths.externalStorageDir as its working directory.
     */
    private static final String[] requiredPermissions = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
    };


    /**
     * Returns false at the first listed permission not granted to this package, and true only when
     * all are granted; it only reads grant state and never prompts the user.
     */
    private boolean hasPermissions(Activity context) {
        PackageManager pm = context.getPackageManager();
        for (String permission : requiredPermissions) {
            if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 内部TTS播报状态回传handler
     */
    private Handler ttsHandler = new Handler() {
        // Passed to the SDK init as the TTS state handler; every message falls to the default
        // branch. Because it is built without a Looper argument, it binds to the thread that first
        // calls getInstance.
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                default:
                    break;
            }
        }
    };


    /**
     * First-time path for order navigation. The route is planned inside initSuccess because init
     * reports back through callbacks, and each failure path closes the loading dialog that
     * startNaviForOrder opened.
     */
    private void initNavi(final BaseActivity activity, final OrderInfo orderInfo, final boolean workWaypoint) {
        // Runtime permission checks apply only from Android 6.0 (M); older versions grant
        // permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(activity)) {
                dismissDialog();
                activity.showToast("");
                return;
            }
        }
        BaiduNaviManager.getInstance().init(activity, StoragePaths.externalStorageDir, "", new BaiduNaviManager.NaviInitListener() {

            @Override
            public void onAuthResult(int status, String msg) {
                // A nonzero status is handled as an auth failure: the message is logged and the
                // dialog closed, with no toast.
                if (0 != status) {
                    KLog.e("" + msg);
                    dismissDialog();
                }
            }

            public void initSuccess() {
                KLog.e("");
                // If the dialog was dismissed while init ran, configuration is skipped, so the
                // app-level flag stays false and the next start call initializes again.
                if (!cancelled) {
                    configureNaviSdk();
                    launchRoute(activity, orderInfo, workWaypoint);
                }
            }

            public void initStart() {
                KLog.e("");


            }

            public void initFailed() {

                dismissDialog();
                KLog.e("");
            }

        }, null, ttsHandler, this);

    }


    @Override
    public void playEnd() {
    }

    @Override
    public void playStart() {
    }


    /**
     * Applies the display, voice and arrival settings, then sets the app-level flag so later start
     * calls skip init and go straight to route planning. It runs only from an initSuccess
     * callback.
     */
    private void configureNaviSdk() {
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setRealRoadCondition(1);
        BNaviSettingManager.setIsAutoQuitWhenArrived(true);
        Bundle bundle = new Bundle();
        bundle.putString("", "");
        BNaviSettingManager.setNaviSdkParam(bundle);

        HhdApplication.getHApplication().setInitNavi(true);
    }


    /**
     * 调起百度导航
     */
    public void startNavi(BaseActivity activity, OrderInfo orderInfo) {
        // Order navigation without waypoints.
        startNaviForOrder(activity, orderInfo, false);
    }


    private void launchRoute(final BaseActivity activity, OrderInfo orderInfo, boolean workWaypoint) {
        // Missing start or end coordinates end the attempt quietly: the dialog closes and no toast
        // is shown.
        if (orderInfo.getStartLatlng() == null
                || orderInfo.getEndLatlng() == null) {
            dismissDialog();
            return;
        }

        // BNRoutePlanNode takes longitude before latitude; every node here uses BD09LL
        // coordinates.
        final BNRoutePlanNode startNode = new BNRoutePlanNode(
                orderInfo.getStartLatlng().longitude,
                orderInfo.getStartLatlng().latitude, orderInfo.getStartName(),
                null, BNRoutePlanNode.CoordinateType.BD09LL);

        BNRoutePlanNode endNode = new BNRoutePlanNode(orderInfo
                .getEndLatlng().longitude, orderInfo.getEndLatlng().latitude,
                orderInfo.getEndName(), null,
                BNRoutePlanNode.CoordinateType.BD09LL);

        List<BNRoutePlanNode> nodes = new ArrayList<>();
        nodes.add(startNode);
        // Waypoints are placed between start and end only when workWaypoint is true and the list
        // is non-empty. For example, two points give [start, p1, p2, end]; otherwise the list is
        // [start, end].
        if (workWaypoint && orderInfo.getPointList() != null && !orderInfo.getPointList().isEmpty()) {
            for (PlaceInfo place : orderInfo.getPointList()) {
                nodes.add(new BNRoutePlanNode(place.getLng(), place.getLat(), place.getName()
                        , place.getDetailAddress(), BNRoutePlanNode.CoordinateType.BD09LL));
            }
        }
        nodes.add(endNode);
        BaiduNaviManager.getInstance().launchNavigator(activity,
                nodes, 1, true, new BaiduNaviManager.RoutePlanListener() {
                    @Override
                    public void onJumpToNavigator() {
                        dismissDialog();
                        openGuide(activity, startNode);
                    }


                    @Override
                    public void onRoutePlanFailed() {
                        // The failure callback moves to the UI thread before closing the dialog
                        // and showing a toast.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                activity.showToast("");
                            }
                        });
                    }
                }, this);


    }


    /**
     * 导航到订单
     */
    public void startNaviForOrder(final BaseActivity activity, OrderInfo orderInfo, boolean workWaypoint) {
        // Reset first, since an earlier dismissal left the flag true and would otherwise block
        // this run.
        cancelled = false;
        showDialog(activity, "");
        // The flag is set only in configureNaviSdk, so an init that failed or was cancelled is
        // retried here.
        if (!HhdApplication.getHApplication().isInitNavi()) {
            initNavi(activity, orderInfo, workWaypoint);

        } else {
            // The app flag only records that configuration ran once. The SDK is asked again, and
            // if it reports not initialized the attempt ends with a toast.
            if (!BaiduNaviManager.isNaviInited()) {
                dismissDialog();
                activity.showToast("");

                return;
            }
            launchRoute(activity, orderInfo, workWaypoint);

        }


    }


    @Override
    public void onCommonEventCall(int keyValue, int iExtInfo, int eventType, Bundle bExtInfo) {
    }


    /**
     * Warm-up init with no dialog and no cancel check. On success it configures the SDK, so a
     * later start call finds the app flag set. Missing permissions make it return silently.
     */
    public void initNaviSdk(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(activity)) {
                return;
            }
        }
        //应用内核心模块初始化
        BaiduNaviManager.getInstance().init(activity, StoragePaths.externalStorageDir, "", new BaiduNaviManager.NaviInitListener() {

            @Override
            public void onAuthResult(int status, String msg) {
                if (0 != status) {
                    KLog.e("" + msg);
                }
            }

            public void initSuccess() {
                configureNaviSdk();
            }

            public void initStart() {
            }

            public void initFailed() {
            }

        }, null, ttsHandler, this);
    }


    /**
     * Same init flow as initNavi but for a single target point; it plans the route without
     * checking cancelled and leaves that check to openGuide.
     */
    private void initNaviToPoint(final BaseActivity activity, final com.baidu.mapapi.model.LatLng ll, final String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(activity)) {
                dismissDialog();
                activity.showToast("");
                return;
            }
        }
        //应用内核心模块初始化
        BaiduNaviManager.getInstance().init(activity, StoragePaths.externalStorageDir, "", new BaiduNaviManager.NaviInitListener() {

            @Override
            public void onAuthResult(int status, String msg) {
                if (0 != status) {
                    KLog.e("" + msg);
                    dismissDialog();
                }
            }

            public void initSuccess() {
                KLog.e("");
                configureNaviSdk();
                launchRouteToPoint(activity, ll, title);

            }

            public void initStart() {
                KLog.e("");
            }

            public void initFailed() {
                dismissDialog();
                KLog.e("");
            }

        }, null, ttsHandler, this);

    }


    /**
     * 导航到点
     */
    public void startNaviToPoint(final BaseActivity activity, final com.baidu.mapapi.model.LatLng ll, final String title) {
        cancelled = false;
        showDialog(activity, "");
        if (!HhdApplication.getHApplication().isInitNavi()) {

            initNaviToPoint(activity, ll, title);


        } else {
            // Here the toast is shown before the dialog closes; the result is the same as in the
            // order path.
            if (!BaiduNaviManager.isNaviInited()) {
                activity.showToast("");
                dismissDialog();
                return;
            }
            launchRouteToPoint(activity, ll, title);
        }
    }

    /**
     * 发起导航
     */
    private void launchRouteToPoint(final BaseActivity activity,
                                    final com.baidu.mapapi.model.LatLng ll, final String title) {
        // The start is the last location stored on the application, with its address string as the
        // node name. Without a location or a target, the user gets a toast and the flow ends.
        BDLocation nowLocation = HhdApplication.getHApplication().getNowLocation();
        if (nowLocation == null || ll == null) {

            activity.showToast("");

            dismissDialog();
            return;
        }
        final BNRoutePlanNode startNode = new BNRoutePlanNode(
                nowLocation.getLongitude(), nowLocation.getLatitude(), nowLocation.getAddrStr(),
                null, BNRoutePlanNode.CoordinateType.BD09LL);

        BNRoutePlanNode endNode = new BNRoutePlanNode(ll.longitude, ll.latitude, title, null,
                BNRoutePlanNode.CoordinateType.BD09LL);

        // Point navigation always has exactly two nodes: current location, then target.
        List<BNRoutePlanNode> nodes = new ArrayList<>();
        nodes.add(startNode);
        nodes.add(endNode);

        BaiduNaviManager.getInstance().launchNavigator(activity,
                nodes, 1, true, new BaiduNaviManager.RoutePlanListener() {
                    @Override
                    public void onJumpToNavigator() {
                        dismissDialog();
                        openGuide(activity, startNode);

                    }

                    @Override
                    public void onRoutePlanFailed() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                activity.showToast("");
                            }
                        });

                    }
                }, this);


    }


    /**
     * Last gate in both flows: the guide activity opens only while cancelled is still false, and
     * it receives the start node as a Serializable in the bundle.
     */
    private void openGuide(Activity activity, BNRoutePlanNode node) {
        KLog.e("");
        if (!cancelled) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("", node);
            ActivityLauncher.startActivity(activity, NaviGuideActivity.class, bundle);
        }
    }


}
