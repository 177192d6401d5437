/*
 * Backs the register screen: fetching and checking an SMS code, logging in, and reading the most
 * recently used account. Each request passes the server's success flag and message to a matching
 * RegisterView callback while a loading dialog is shown. login and handleLoginResult reuse a
 * stored token or make a new one and save the account to Realm, then announce the login with a
 * local broadcast. getLastLoginUser reads the lastTime that handleLoginResult writes, so the
 * account saved by the latest login is offered first.
 */
package com.obdario.yhhd.driver.activity.account.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.account.AccountView;
import com.obdario.yhhd.driver.bean.BaseOptionCache;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.LoginInfo;
import com.obdario.yhhd.driver.cache.ACache;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.config.NetApi;
import com.obdario.yhhd.driver.okgocallback.JsonCallback;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterPresenter extends BasePresenter<AccountView.RegisterView> {

    /**
     * Shared by login, handleLoginResult and getLastLoginUser, and closed in detach; Consignor
     * objects read from it are only usable while it is open.
     */
    RealmHelper realmHelper = new RealmHelper();

    public RegisterPresenter(Context context, AccountView.RegisterView view) {
        super(context, view);
    }

    /**
     * Requests an SMS code for the number; codeType and clientType are fixed values sent as-is,
     * and the result, success or not, goes to getCaptchaResult.
     */
    public void requestCaptcha(String mobileNumber) {
        OkGo.<BaseResult>get(NetApi.GET_SMS_CODE)
                .params("mobileNumber", mobileNumber)
                .params("codeType", 2)
                .params("clientType", 1)
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        getView().showLoading("正在获取");
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        getView().getCaptchaResult(baseResult.isSuccess(), baseResult.getMsg());
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        getView().dismissLoading();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failure shows the generic network error toast; onAfter still closes the
                        // dialog.
                        showToast(R.string.network_err);
                    }
                });
    }

    public void checkCaptcha(String mobileNumber, String captcha) {
        // Sends the same codeType as requestCaptcha alongside the entered code; the server's
        // verdict goes to onCheckCaptchaResult.
        OkGo.<BaseResult>get(NetApi.CHECK_SMS_CODE)
                .params("mobileNumber", mobileNumber)
                .params("codeType", 2)
                .params("smsCode", captcha)
                .execute(new JsonCallback<BaseResult>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        getView().onCheckCaptchaResult(baseResult.isSuccess(), baseResult.getMsg());
                    }

                    // onAfter runs after success or failure, so the dialog from onBefore closes on
                    // both paths.
                    @Override
                    public void onAfter(BaseResult o, Exception e) {
                        super.onAfter(o, e);
                        getView().dismissLoading();
                    }
                });
    }

    /**
     * Reuses the stored token of the Consignor with this userName if it is non-empty, else sends a
     * new random UUID, so repeated logins from one device keep one token. A first login sends a
     * new UUID; handleLoginResult saves it and the next login for that name sends it again.
     */
    public void login(@NonNull String userName, @Nullable String pwd) {
        Consignor consignorBean = realmHelper.getRealm().where(Consignor.class)
                .equalTo("userName", userName)
                .findFirst();
        String _uuid = null;
        if (consignorBean != null && !TextUtils.isEmpty(consignorBean.getToken())) {
            _uuid = consignorBean.getToken();
        } else {
            _uuid = UUID.randomUUID().toString();
        }
        // Final so the callback can capture it and save exactly the token sent.
        final String uuid = _uuid;
        OkGo.<BaseResult<LoginInfo>>put(NetApi.USER_LOGIN)
                .params("userName", userName)
                .params("token", uuid)
                .params("clientType", 1)
                .params("loginPassword", pwd)
                .execute(new JsonCallback<BaseResult<LoginInfo>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult<LoginInfo> baseResult, Call call, Response response) {
                        if (baseResult == null) return;
                        if (baseResult.isSuccess()) {
                            handleLoginResult(baseResult.getResponse(), uuid, baseResult.getMsg());
                        } else {
                            showToast(baseResult.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        getView().dismissLoading();
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult<LoginInfo> loginInfoBaseResult, Exception e) {
                        super.onAfter(loginInfoBaseResult, e);
                        getView().dismissLoading();
                    }


                });
    }

    /**
     * Runs the save on a background thread with the transaction's own Realm. It finds the
     * Consignor by server userId or creates one keyed by System.currentTimeMillis(), then copies
     * the server fields. It sets token, lastTime and expiredTime, the last two both from the
     * server's systemTime. getLastLoginUser sorts on that lastTime.
     */
    private void handleLoginResult(final LoginInfo loginInfoBean, final String token, final String msg) {
        realmHelper.getRealm().executeTransactionAsync(new Realm.Transaction() {
                                                           @Override
                                                           public void execute(Realm realm) {
                                                               Consignor consignor = realm.where(Consignor.class).equalTo("userId", loginInfoBean.getConsignor().getUserId()).findFirst();
                                                               if (null == consignor) {
                                                                   consignor = realm.createObject(Consignor.class, System.currentTimeMillis());
                                                               }
                                                               consignor.copyFormSerice(loginInfoBean.getConsignor());
                                                               consignor.setHeadUrl(loginInfoBean.getHeadUrl());
                                                               consignor.setToken(token);
                                                               consignor.setLastTime(loginInfoBean.getSystemTime());
                                                               consignor.setExpiredTime(loginInfoBean.getSystemTime());
                                                               BaseOptionCache baseOption = BaseOptionCache.fromLogin(loginInfoBean);
                                                               ACache.get(getContext()).put("CLIENT_OPTION_LABEL", baseOption);
                                                               // insertOrUpdate is given the managed object already
                                                               // changed in this transaction, so the field updates
                                                               // above are what gets committed.
                                                               realm.insertOrUpdate(consignor);
                                                           }
                                                       },
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Runs only after the commit; HhdApplication gets the login info and token
                        // before the view is notified.
                        HhdApplication.getApplication().initLoginfo(loginInfoBean);
                        HhdApplication.getApplication().setToken(token);
                        getView().onLoginResult(true, msg);
                        Intent intent = new Intent("IHHD_ACTION_LOGINED");
                        // IHHD_ACTION_LOGINED goes out as a local broadcast, so only receivers
                        // registered with LocalBroadcastManager in this process see it.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                });
    }

    @Override
    public void detach() {
        super.detach();
        realmHelper.close();
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Sorts stored accounts by lastTime descending and passes the first, the newest login, to the
     * view; with two accounts stamped 1000 and 2000, the one at 2000 is shown. With no stored
     * account the view gets null. The object is a live Realm record, valid only until detach
     * closes the helper.
     */
    public void getLastLoginUser() {
        RealmResults<Consignor> results = realmHelper.getRealm().where(Consignor.class).findAllSorted("lastTime", Sort.DESCENDING);
        if (results != null && results.size() > 0) {
            getView().getLastLoginUser(results.get(0));
        }else{
            getView().getLastLoginUser(null);
        }
    }
}
