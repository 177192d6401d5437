/*
 * Drives the driver's order-grabbing screen. checkDriverInfo asks the server whether the account
 * may take orders, and on success startGrabOrder requests the location-related permissions, gets a
 * location fix, then starts a timer that calls requestOrderLists every 30 seconds. Each poll
 * reports the driver online (status 2) with the current coordinates and passes the receivable
 * orders to the view. stopGrabOrder cancels that timer and reports status 1 to the same location
 * endpoint; it is reached from the failure paths, from a deposit event and from detach. A separate
 * timer refreshes the spoken-notice list every 20 minutes, and the constructor's EventBus
 * registration and Realm lookup are released only in detach.
 */
package com.obdario.yhhd.driver.activity.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.PageList;
import com.obdario.yhhd.driver.bean.PlaceInfo;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.config.NetApi;
import com.obdario.yhhd.driver.okgocallback.JsonCallback;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.RealmHelper;
import com.obdario.yhhd.driver.service.LocationManager;
import com.obdario.yhhd.driver.timedown.CountDownTimer;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * 抢单的Presenter
 */
public class GrabOrderPresenter extends BasePresenter<ViewContact.OrderView> {
    /**
     * Notice-list timer, replaced on each startRequestNoticeList call and cancelled in detach.
     */
    private CountDownTimer noticeDownTimer;
    /**
     * Order-polling timer, non-null only while grabbing; any old one is cancelled before a new one
     * is made, so only one poller runs.
     */
    private CountDownTimer orderDownTimer;
    /**
     * Owns the Realm instance behind driverInfo; it is closed in detach, after which driverInfo
     * must not be read.
     */
    private RealmHelper realmHelper = new RealmHelper();
    /**
     * Driver record for the current user id, re-queried on a Consignor MessageEvent; null if no
     * row matches.
     */
    private Consignor driverInfo;
    private LocationManager locationService;

    public GrabOrderPresenter(Context context, ViewContact.OrderView view) {
        super(context, view);
        locationService = new LocationManager(context);
        // This registration is undone in detach; until then the bus keeps a reference to this
        // presenter.
        EventBus.getDefault().register(this);
        driverInfo = realmHelper.getRealm().where(Consignor.class).equalTo("userId",
                HhdApplication.getApplication().getCurrentUserId()).findFirst();
    }


    /**
     * 定时获取语音提醒列表
     */
    public void startRequestNoticeList() {
        // Cancelling the old timer first keeps repeated calls from stacking several notice
        // pollers.
        if (null != noticeDownTimer) {
            noticeDownTimer.cancel();
            noticeDownTimer = null;
        }
        // 20分钟请求一次公告
        noticeDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000 * 60 * 20) {
            // The tick interval passed is 1000 * 60 * 20 = 1,200,000 ms (20 minutes), and the
            // total duration is Long.MAX_VALUE ms, far beyond any session, so onFinish has nothing
            // to do.
            @Override
            public void onTick(long millisUntilFinished) {
                requestNoticeList();
            }

            @Override
            public void onFinish() {
            }
        };
        noticeDownTimer.start();
    }

    /**
     * 检测账户状态
     */
    public void checkDriverInfo() {
        // The result decides the mode: success starts grabbing, code 2 stops and hands the message
        // to the deposit view, and a null body or any other failure stops with a toast.
        OkGo.get(NetApi.CEHCK_ORDERING)
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("token", HhdApplication.getApplication().getToken())
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showDialogLoading("正在请求");
                    }

                    @Override
                    public void onSuccess(BaseResult data, Call call, Response response) {
                        if (null == data) {
                            showToast(R.string.error_get_driver_info);
                            stopGrabOrder();
                        } else {
                            if (data.isSuccess()) {
                                startGrabOrder();
                            } else if (data.getCode() == 2) {
                                // Code 2 goes to onDispostView rather than a toast, after grabbing
                                // has been stopped.
                                stopGrabOrder();
                                getView().onDispostView(data.getMsg());
                            } else {
                                showToast(data.getMsg());
                                stopGrabOrder();
                            }
                        }
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        // Closes the dialog opened in onBefore whether the request succeeded or
                        // not.
                        dismissDialogLoading();
                    }
                });
    }

    /**
     * 处理抢单停止
     */
    public void stopGrabOrder() {
        // The timer is cancelled before the offline report, so no later tick can post status 2
        // after status 1.
        if (null != orderDownTimer) {
            orderDownTimer.cancel();
            orderDownTimer = null;
        }
        // Local status 1 is what onMessageEvent compares against 2 when deciding whether a deposit
        // event should stop grabbing.
        HhdApplication.getApplication().setOnlineStatus(1);
        BDLocation location = HhdApplication.getApplication().getNowLocation();

        // With no fix the location is sent as an empty string; otherwise as "lat,lng", e.g.
        // latitude 31.2 and longitude 121.5 give "31.2,121.5".
        String latLng = "";
        if (null != location) {
            latLng = location.getLatitude() + "," + location.getLongitude();
        }
        OkGo.post(NetApi.DRIVER_LOCATION)
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("onlineStatus", 1)
                .params("location", latLng)
                .params("token", HhdApplication.getApplication().getToken())
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // The view is reset as the request starts, not when it finishes, so the
                        // screen goes offline even if the post fails.
                        getView().onRestView();
                    }

                    @Override
                    public void onSuccess(BaseResult data, Call call, Response response) {

                    }
                });
    }

    /**
     * 处理抢单开始
     */
    public boolean startGrabOrder() {
        //从API23开始需要动态申请权限
        //提示权限的申请
        RxPermissions rxPermissions = new RxPermissions((Activity) getContext());
        // getContext() must be an Activity, since it is cast for RxPermissions. The callback
        // re-checks each of the five permissions itself instead of using the granted flag, and
        // locates only if every one is granted.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (
                                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED &&
                                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED &&
                                        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                                ) {
                            //权限已获取
                            locationService.requestLocation(new LocationManager.OnLocationListener() {
                                @Override
                                public void onLocation(PlaceInfo placeInfo) {
                                    // The location arrives asynchronously; if the view detached
                                    // meanwhile, no poller is started.
                                    if (!isViewAttached()) {
                                        return;
                                    }
                                    // An earlier poller is cancelled so a second startGrabOrder
                                    // does not leave two 30-second timers running.
                                    if (null != orderDownTimer) {
                                        orderDownTimer.cancel();
                                        orderDownTimer = null;
                                    }
                                    getView().onWorkingView();
                                    // Polls every 30 * 1000 = 30,000 ms; each tick reports status
                                    // 2 and fetches orders.
                                    orderDownTimer = new CountDownTimer(Long.MAX_VALUE, 30 * 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            requestOrderLists();
                                        }

                                        @Override
                                        public void onFinish() {
                                        }
                                    };
                                    orderDownTimer.start();
                                }

                                @Override
                                public void onLocateErr() {
                                    //定位错误
                                    showToast("获取当前位置失败,无法接单!网络问题,或者APP位置权限获取失败造成的!");
                                    // A location failure falls back to offline, the same as a
                                    // permission refusal.
                                    stopGrabOrder();
                                }
                            });
                        } else {
                            //权限未获取
                            showToast("没有获取位置权限，无法接单!");
                            stopGrabOrder();
                        }
                    }
                });
        // True is returned at once and does not reflect whether permissions or location succeeded;
        // those outcomes reach the view only through the callbacks.
        return true;
    }

    /**
     * 获取语音提醒列表
     */
    private void requestNoticeList() {
        // Only the first page of up to 200 notices is fetched. Failed or unsuccessful responses
        // are ignored, leaving the view's current list.
        OkGo.get(NetApi.NOTICE_REPEAT_LIST)
                .params("clientType", 1)
                .params("pageSize", 200)
                .params("pageNum", 1)
                .execute(new JsonCallback<BaseResult<PageList<NoticeBean>>>() {
                    @Override
                    public void onSuccess(BaseResult<PageList<NoticeBean>> data, Call call, Response response) {
                        if (null != data && data.isSuccess()) {
                            getView().onRepeatNoticeList(data.getResponse().getTarget());
                        }
                    }
                });
    }

    /**
     * 请求订单列表
     */
    public void requestOrderLists() {
        // Each poll marks the driver online locally (2) before posting, and onMessageEvent relies
        // on that value.
        HhdApplication.getApplication().setOnlineStatus(2);
        BDLocation location = HhdApplication.getApplication().getNowLocation();

        String latLng = "";
        if (null != location) {
            latLng = location.getLatitude() + "," + location.getLongitude();
        }
        // The status post and the order fetch are sent independently: the order request does not
        // wait for the post, and the post's result is ignored.
        OkGo.post(NetApi.DRIVER_LOCATION)
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("onlineStatus", 2)
                .params("location", latLng)
                .params("token", HhdApplication.getApplication().getToken())
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data, Call call, Response response) {
                    }
                });
        OkGo.get(NetApi.ORDERLIST_RECEIVE)
                .params("accepterId", HhdApplication.getApplication().getCurrentUserId())
                .params("token", HhdApplication.getApplication().getToken())
                .execute(new JsonCallback<BaseResult<List<OrderInfo>>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Each 30-second poll shows the listening indicator again.
                        getView().showLoading("听单中...");
                    }

                    @Override
                    public void onSuccess(BaseResult<List<OrderInfo>> data, Call call, Response response) {
                        // An unsuccessful or empty response leaves the view's order list
                        // untouched.
                        if (null != data && data.isSuccess() && null != data.getResponse()) {
                            getView().onOrderLists(data.getResponse());
                        }
                    }
                });
    }

    /**
     * 查询押金支付状态
     */
    public void payDispost() {
        // A successful result maps to status 1 and any other non-null result to -1, both with the
        // server message; a null body sends nothing to the view.
        OkGo.put(NetApi.PAY_DISPOST)
                .tag(this)
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("token", HhdApplication.getApplication().getToken())
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在查询");
                    }

                    @Override
                    public void onSuccess(BaseResult data, Call call, Response response) {
                        if (null != data) {
                            if (data.isSuccess()) {
                                getView().onDepositStatus(1, data.getMsg());
                            } else {
                                getView().onDepositStatus(-1, data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network error only shows a toast; onDepositStatus is not called.
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        // The loading indicator closes here after success, a null body or an error
                        // alike.
                        getView().dismissLoading();
                    }
                });
    }

    /**
     * Events are matched by className. "Consignor" reloads driverInfo from Realm, and "Dispost"
     * with arg1 0 stops grabbing only while the local status is 2, so a driver already offline is
     * not reported offline again.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        if ("Consignor".equals(messageEvent.className)) {
            driverInfo = realmHelper.getRealm().where(Consignor.class).equalTo("userId",
                    HhdApplication.getApplication().getCurrentUserId()).findFirst();
        }
        if ("Dispost".equals(messageEvent.className) && messageEvent.arg1 == 0 && HhdApplication.getApplication().getOnlineStatus() == 2) {
            //原本处于上线的状态
            stopGrabOrder();
        }
    }

    @Override
    public void detach() {
        // Reports offline first. noticeDownTimer is cancelled separately because stopGrabOrder
        // leaves it running.
        stopGrabOrder();
        if (null != noticeDownTimer) {
            noticeDownTimer.cancel();
            noticeDownTimer = null;
        }
        if (null != orderDownTimer) {
            orderDownTimer.cancel();
            orderDownTimer = null;
        }
        // Unregistering before the Realm closes keeps a late Consignor event from querying a
        // closed instance.
        EventBus.getDefault().unregister(this);
        realmHelper.close();
        super.detach();
    }
}
