/*
 * Switches the driver between offline (status 1) and online (status 2) and keeps the server
 * informed while online. checkDriverAndGoOnline first asks the server whether the driver may work,
 * then checks location permissions and waits for a first location fix. Only after that fix does it
 * call onOnline and start a 30-second timer whose ticks call goOnline, which reports the location
 * and fetches receivable orders. goOffline stops that timer, records status 1 and reports it, and
 * every failure along the way ends there. A separate 20-minute timer reloads notices, "Dispost"
 * events can force the driver offline, and detach goes offline and tears both timers and the
 * subscription down.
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.PageList;
import com.obdario.yhhd.driver.bean.PlaceInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.util.CountdownTimer;
import com.obdario.yhhd.driver.realm.DaoSession;
import com.obdario.yhhd.driver.service.LocationHelper;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import rx.functions.Action1;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OnlineStatusPresenter extends BasePresenter<DriverContract.OrderView> {

    private DaoSession daoSession;
    /**
     * The location helper is created once per presenter from the constructor's context. Its
     * listener is set each time the driver check passes and all permissions are present.
     */
    private LocationHelper locationService;

    public OnlineStatusPresenter(Context context, DriverContract.OrderView view) {
        super(context, view);
        this.daoSession = HhdApplication.getHApplication().getDaoSession();
        locationService = new LocationHelper(context);
        // The presenter registers here and unregisters in detach, so onMessageEvent only receives
        // events between the two.
        EventBus.getDefault().register(this);
    }

    // -----------------------定时---------------------------

    private CountdownTimer noticeTimer;
    /**
     * This repeating timer is created on a location fix, and each tick calls goOnline. goOffline
     * and detach cancel it. noticeTimer above is the separate notice-polling timer.
     */
    private CountdownTimer locationTimer;

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if ("Consignor".equals(event.className)) {

        }
        if ("Dispost".equals(event.className)) {
            // A "Dispost" event with arg1 0 takes the driver offline only when the stored status
            // is 2 (online). At status 1 the event is ignored, so no second offline report is
            // sent.
            if (event.arg1 == 0 && HhdApplication.getHApplication().getOnlineStatus() == 2) {
                goOffline();
            }
        }
    }

    // 定时查询
    public void startNoticeTimer() {
        // Any earlier notice timer is cancelled first, so repeated calls leave a single polling
        // timer.
        if (null != noticeTimer) {
            noticeTimer.cancel();
            noticeTimer = null;
        }
        // 20 * 60 * 1000 = 1,200,000 ms, so notices reload every 20 minutes within a total span of
        // Long.MAX_VALUE ms. onFinish is empty.
        noticeTimer = new CountdownTimer(Long.MAX_VALUE, 20 * 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                loadNotices();
            }

            @Override
            public void onFinish() {

            }
        };
        noticeTimer.start();
    }

    public void checkDriverAndGoOnline() {
        // This is where going online starts. The loading indicator wraps only this check request,
        // and the rest follows asynchronously. A null result, a rejected check, a network error, a
        // missing permission or a location error each ends in goOffline.
        GetRequest request = OkGo.get(ApiUrls.DRIVER_CHECK_URL)//
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())//
                .params("token", HhdApplication.getHApplication().getToken())//
                .tag(this);

        request.execute(new JsonCallback<BaseResult>() {

            @Override
            public void onBefore(BaseRequest request) {
                showLoading("正在请求");
            }

            @Override
            public void onSuccess(BaseResult result, Call call, Response response) {
                // A null result is handled like a failed check: a toast, then offline.
                if (result == null) {
                    showToastRes(R.string.error_get_driver_info);
                    goOffline();
                    return;
                }

                if (result.isSuccess()) {
                    // RxPermissions is built from getContext cast to Activity, so this presenter
                    // must be constructed with an Activity context or the cast throws.
                    new RxPermissions((Activity) getContext()).request(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE)
                            .subscribe(new Action1<Boolean>() {

                                @Override
                                public void call(Boolean granted) {
                                    // Rather than trusting the granted flag, each of the five
                                    // permissions is checked again with ActivityCompat. One
                                    // missing permission is enough to refuse going online.
                                    if (ActivityCompat.checkSelfPermission(getContext(),
                                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                            || ActivityCompat.checkSelfPermission(getContext(),
                                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                            || ActivityCompat.checkSelfPermission(getContext(),
                                            Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED
                                            || ActivityCompat.checkSelfPermission(getContext(),
                                            Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED
                                            || ActivityCompat.checkSelfPermission(getContext(),
                                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                        showToast("没有获取位置权限，无法接单!");
                                        goOffline();
                                        return;
                                    }
                                    // The driver is put online only from this listener. onLocation
                                    // starts the polling timer, and onLocationError goes offline.
                                    locationService.setListener(new LocationHelper.LocationCallback() {
                                        @Override
                                        public void onLocation(PlaceInfo place) {
                                            // A location can arrive after the presenter has been
                                            // detached, and this guard keeps getView from being
                                            // used then.
                                            if (!isViewAttached()) {
                                                return;
                                            }
                                            // Cancelling first keeps a single goOnline timer even
                                            // if several location fixes arrive.
                                            if (null != locationTimer) {
                                                locationTimer.cancel();
                                                locationTimer = null;
                                            }
                                            getView().onOnline();
                                            // 30 * 1000 = 30,000 ms, so goOnline reports the
                                            // location and polls for orders every 30 seconds while
                                            // online.
                                            locationTimer = new CountdownTimer(Long.MAX_VALUE, 30 * 1000) {

                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    goOnline();
                                                }

                                                @Override
                                                public void onFinish() {

                                                }
                                            };
                                            locationTimer.start();
                                        }

                                        @Override
                                        public void onLocationError() {
                                            showToast("获取当前位置失败,无法接单!网络问题,或者APP位置权限获取失败造成的!");
                                            goOffline();
                                        }
                                    });

                                }
                            });
                    // The stored status is left unchanged here until the permission and location
                    // callbacks decide it.
                    return;
                } else {
                    // Code 2 passes the server message to onCheckFailed, while any other failure
                    // code only shows it as a toast. Both cases go offline.
                    if (result.getCode() == 2) {
                        goOffline();
                        getView().onCheckFailed(result.getMsg());
                    } else {
                        showToast(result.getMsg());
                        goOffline();
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToastRes(R.string.network_err);
                goOffline();
            }

            @Override
            public void onAfter(BaseResult result, Exception e) {
                // This runs after success or error, so the loading shown in onBefore is hidden.
                // For a passed check it is hidden before permissions and location come back.
                hideLoading();
            }
        });
    }

    public void queryDriverStatus() {
        // Sends a PUT to DEPOSIT_PAY_URL and maps the result to onQueryResult 1 on success or -1
        // otherwise. A null result produces no onQueryResult, only the onComplete from onAfter.
        PutRequest request = OkGo//
                .put(ApiUrls.DEPOSIT_PAY_URL).tag(this)//
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())//
                .params("token", HhdApplication.getHApplication().getToken())//
                .tag(this);
        request.execute(new JsonCallback<BaseResult>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The progress text goes through onFailure before the request. onComplete in
                // onAfter closes that state after success or error.
                getView().onFailure("正在查询");
            }

            @Override
            public void onSuccess(BaseResult result, Call call, Response response) {
                if (result != null) {
                    if (result.isSuccess()) {
                        getView().onQueryResult(1, result.getMsg());
                    } else {
                        getView().onQueryResult(-1, result.getMsg());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToastRes(R.string.network_err);
            }

            @Override
            public void onAfter(BaseResult result, Exception e) {
                super.onAfter(result, e);
                getView().onComplete();
            }
        });
    }

    public void goOffline() {

        // Stopping the location timer first means no later goOnline tick can set the status back
        // to 2.
        if (null != locationTimer) {
            locationTimer.cancel();
            locationTimer = null;
        }

        HhdApplication.getHApplication().setOnlineStatus(1);
        // The location is sent as "latitude,longitude", so 30.5 and 114.3 give "30.5,114.3". With
        // no known location an empty string is sent.
        BDLocation myLocation = HhdApplication.getHApplication().getNowLocation();
        String location = "";
        if (null != myLocation) {
            location = myLocation.getLatitude() + "," + myLocation.getLongitude();
        }
        PostRequest request = OkGo
                .post(ApiUrls.DRIVER_LOCATION_URL)//
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())//
                .params("onlineStatus", 1)//
                .params("location", location)//
                .params("token", HhdApplication.getHApplication().getToken());
        // onOffline fires in onBefore, before the server answers, and the response is ignored. The
        // local state is offline whatever this report returns. This request carries no tag.
        request.execute(new JsonCallback<BaseResult>() {

            @Override
            public void onBefore(BaseRequest request) {
                getView().onOffline();
            }

            @Override
            public void onSuccess(BaseResult result, Call call, Response response) {
            }
        });
    }

    public void goOnline() {
        // A logged-out user is sent offline instead, which also cancels the timer that drives
        // these calls.
        if (!HhdApplication.getHApplication().hasLogin()) {
            goOffline();
            return;
        }
        HhdApplication.getHApplication().setOnlineStatus(2);
        BDLocation myLocation = HhdApplication.getHApplication().getNowLocation();
        String location = "";
        if (null != myLocation) {
            location = myLocation.getLatitude() + "," + myLocation.getLongitude();
        }
        PostRequest locationRequest = OkGo
                .post(ApiUrls.DRIVER_LOCATION_URL)//
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())//
                .params("onlineStatus", 2)//
                .params("location", location)//
                .params("token", HhdApplication.getHApplication().getToken());
        // The location report's result is ignored, and the order request below is sent without
        // waiting for it.
        locationRequest.execute(new JsonCallback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result, Call call, Response response) {

            }
        });

        GetRequest request = OkGo.get(ApiUrls.ORDER_RECEIVABLE_URL)
                .params("accepterId", HhdApplication.getHApplication().getCurrentUserId())//
                .params("token", HhdApplication.getHApplication().getToken());

        request.execute(new JsonCallback<BaseResult<List<OrderInfo>>>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The listening text is passed through onFailure before each order poll.
                getView().onFailure("听单中...");
            }

            @Override
            public void onSuccess(BaseResult<List<OrderInfo>> result, Call call, Response response) {
                if (result != null) {
                    // showOrders is called only for a successful result with a non-null list.
                    if (result.isSuccess() && result.getResponse() != null) {
                        getView().showOrders(result.getResponse());
                    }
                }
            }
        });
    }

    @Override
    public void detach() {
        // goOffline runs before super.detach, so the offline report and onOffline are issued
        // before the base class detaches. After that, both timers are cancelled and the EventBus
        // registration from the constructor is undone.
        goOffline();
        if (null != noticeTimer) {
            noticeTimer.cancel();
            noticeTimer = null;
        }

        if (null != locationTimer) {
            locationTimer.cancel();
            locationTimer = null;
        }
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    // 拉取公告列表
    private void loadNotices() {

        // Page 1 is always requested with a page size of 200 for clientType 1, and no further page
        // is fetched. The page's target list goes to showNotices.
        GetRequest noticeRequest = OkGo.get(ApiUrls.NOTICE_REPEAT_LIST_URL)
                .params("clientType", 1)//
                .params("pageSize", 200)//
                .params("pageNum", 1);
        noticeRequest.execute(new JsonCallback<BaseResult<PageList<NoticeBean>>>() {

            @Override
            public void onSuccess(BaseResult<PageList<NoticeBean>> result, Call call, Response response) {
                if (result != null) {
                    if (result.isSuccess() && result.getResponse() != null) {
                        getView().showNotices(result.getResponse().getTarget());
                    }
                }
            }
        });
    }

}
