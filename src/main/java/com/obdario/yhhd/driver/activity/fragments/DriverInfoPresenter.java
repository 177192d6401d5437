/*
 * Loads and shows the current driver's profile, account and online-time data, and logs the driver
 * out. Each of these goes through a token-bearing HTTP request whose callback reports to the
 * DriverView. Driver profile results are also written into the locally stored Consignor row and
 * broadcast on EventBus as a "Consignor" event that carries the licence status. Every request is
 * tagged with the presenter, so detach can cancel any still in flight and then drop the database
 * session.
 */
package com.obdario.yhhd.driver.activity.fragments;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PutRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.DriverInfo;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.UserOnlineInfoVO;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.realm.DaoSession;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DriverInfoPresenter extends BasePresenter<DriverContract.DriverView> {

    /**
     * The database session is taken from the application at construction. detach sets it to null,
     * after which saveDriverInfo skips its work.
     */
    private DaoSession daoSession;

    public DriverInfoPresenter(Context context, DriverContract.DriverView view) {
        super(context, view);
        this.daoSession = HhdApplication.getHApplication().getDaoSession();
    }

    public void fetchDriverInfo() {
        // The current user id is appended to DRIVER_URL as the last path segment. A successful
        // result is saved locally before it is shown, a failed one shows an error toast, and a
        // null result does nothing.
        GetRequest request = OkGo.get(ApiUrls.DRIVER_URL + "/"//
                + HhdApplication.getHApplication().getCurrentUserId())//
                .params("token", HhdApplication.getHApplication().getToken())//
                .tag(this);
        request.execute(new JsonCallback<BaseResult<DriverInfo>>() {

            @Override
            public void onSuccess(BaseResult<DriverInfo> result, Call call, Response response) {
                if (result != null) {
                    if (result.isSuccess()) {
                        saveDriverInfo(result.getResponse());
                        DriverInfoPresenter.this.getView().showDriverInfo(result.getResponse());
                    } else {
                        showToastRes(R.string.error_get_driver_info);
                    }
                }
            }
        });
    }

    private void saveDriverInfo(DriverInfo response) {
        // Only an existing Consignor row matched by the current user id is updated. greenDAO's
        // unique returns null when no row matches, so nothing is written then. The driver type is
        // stored as text, so 2 becomes "2".
        if (daoSession != null && response != null) {
            ConsignorDao consignorDao = daoSession.getConsignorDao();
            Consignor model = consignorDao.queryBuilder()//
                    .where(ConsignorDao.Properties.UserId.eq(HhdApplication.getHApplication().getCurrentUserId()))//
                    .unique();
            if (null != model) {
                model.setLicenceStatus(response.getLicenceStatus());// 刷新司机类型
                model.setDriverType(String.valueOf(response.getDriverType()));
                consignorDao.update(model);
            }
            // The event is posted even when no local row was found, so subscribers get the licence
            // status in arg1 whenever a response arrived and the session is set.
            MessageEvent event = new MessageEvent("Consignor");
            event.arg1 = response.getLicenceStatus();
            EventBus.getDefault().post(event);
        }
    }

    // -------------------------------账户信息--------------------------------

    public void fetchAccountInfo() {
        // clientType is sent as 1. The result's payload goes to the view whenever a result object
        // arrives, without any check of isSuccess.
        GetRequest request = OkGo.get(ApiUrls.ACCOUNT_URL + "/"//
                + HhdApplication.getHApplication().getCurrentUserId())//
                .params("token", HhdApplication.getHApplication().getToken())//
                .params("clientType", 1)//
                .tag(this);
        request.execute(new JsonCallback<BaseResult<AccountInfo>>() {

            @Override
            public void onSuccess(BaseResult<AccountInfo> result, Call call, Response response) {
                if (result != null) {
                    getView().showAccountInfo(result.getResponse());
                }
            }
        });
    }

    public void logout() {
        // Only the user id and clientType "1" are sent, with no token.
        PutRequest request = OkGo.put(ApiUrls.USER_LOGOUT_URL)//
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())//
                .params("clientType", "1")//
                .tag(this);

        request.execute(new JsonCallback<BaseResult>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // onFailure is called with an empty message before the request is sent. onAfter
                // then calls onComplete, so the two calls enclose every logout attempt.
                getView().onFailure("");
            }

            @Override
            public void onSuccess(BaseResult result, Call call, Response response) {

            }

            @Override
            public void onAfter(BaseResult result, Exception e) {
                getView().onComplete();
                // onAfter runs after both success and error, so the view gets one onSubmitResult
                // per attempt. It is false with empty text when no result was parsed, and
                // otherwise carries the server's success flag and message.
                if (result == null) {
                    getView().onSubmitResult(false, "");
                } else {
                    getView().onSubmitResult(result.isSuccess(), result.getMsg());
                }
            }
        });

    }

    // 查询时间
    public void fetchOnlineInfo() {
        GetRequest request = OkGo.get(ApiUrls.DRIVER_ONLINE_TIME_URL)//
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())//
                .params("token", HhdApplication.getHApplication().getToken())//
                .tag(this);

        request.execute(new JsonCallback<BaseResult<UserOnlineInfoVO>>() {

            @Override
            public void onSuccess(BaseResult<UserOnlineInfoVO> result, Call call, Response response) {
                // The online-time data is shown only for a successful result. Failures and null
                // results are silent.
                if (result != null) {
                    if (result.isSuccess()) {
                        getView().showOnlineInfo(result.getResponse());
                    }
                }
            }
        });
    }

    @Override
    public void detach() {
        super.detach();
        // Cancels every still-pending request tagged with this presenter. All four requests built
        // here carry that tag.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
        // With the session nulled, any later saveDriverInfo call is a no-op.
        this.daoSession = null;
    }

}
