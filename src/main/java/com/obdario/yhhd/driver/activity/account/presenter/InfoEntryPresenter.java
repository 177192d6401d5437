/*
 * Sends the driver's information and licence forms to the server and handles a login, reporting
 * each outcome to the InfoEntryView. Both post methods serialise an InfoEntryRequest to JSON with
 * Gson and pass the server's success flag and message to onCommitResult while a loading dialog is
 * shown. login picks a token and sends the credentials. On success, handleLoginResult stores the
 * account in Realm and the login options in ACache, then updates HhdApplication and starts
 * MainService. All three requests are tagged with this presenter so detach can cancel them.
 */
package com.obdario.yhhd.driver.activity.account.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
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
import com.obdario.yhhd.driver.request.InfoEntryRequest;
import com.obdario.yhhd.driver.service.MainService;

import io.realm.Realm;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

public class InfoEntryPresenter extends BasePresenter<AccountView.InfoEntryView> {
    /**
     * Owned by this presenter: it serves the synchronous token lookup in login and starts the
     * async save in handleLoginResult, and it is closed in detach.
     */
    private RealmHelper realmHelper = new RealmHelper();

    public InfoEntryPresenter(Context context, AccountView.InfoEntryView view) {
        super(context, view);
    }

    /**
     * Posted without a token query parameter, and with no onError override here, so a failure only
     * closes the dialog through onAfter.
     */
    public void postDriverInfo(InfoEntryRequest infoEntryRequest) {
        OkGo.<BaseResult>post(NetApi.POST_DRIVER_INFO)
                .upJson(new Gson().toJson(infoEntryRequest))
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        getView().onCommitResult(baseResult.isSuccess(), baseResult.getMsg());
                    }

                    // OkGo calls onAfter after success or failure, so the dialog opened in
                    // onBefore closes on both paths.
                    @Override
                    public void onAfter(BaseResult s, Exception e) {
                        super.onAfter(s, e);
                        getView().dismissLoading();
                    }
                });
    }

    public void postDriverLicense(InfoEntryRequest infoEntryRequest) {
        // The token is read from HhdApplication when the call is made and appended to the URL, so
        // it reflects the latest setToken from a login.
        OkGo.<BaseResult>post(NetApi.POST_DRIVER_LICENSE + "?token=" + HhdApplication.getApplication().getToken())
                .upJson(new Gson().toJson(infoEntryRequest))
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        getView().onCommitResult(baseResult.isSuccess(), baseResult.getMsg());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult s, Exception e) {
                        super.onAfter(s, e);
                        getView().dismissLoading();
                    }
                });
    }

    /**
     * Reuses the token stored on the Consignor with this userName when it is non-empty, otherwise
     * sends a fresh random UUID. For example, the first login on a device sends a new UUID;
     * handleLoginResult stores it, so the next login under the same name sends that same value.
     * The Realm lookup runs synchronously on the calling thread.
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
        // Made final so the callback can capture it and store exactly the token that was sent.
        final String uuid = _uuid;
        OkGo.<BaseResult<LoginInfo>>put(NetApi.USER_LOGIN)
                .params("userName", userName)
                .params("token", uuid)
                .params("clientType", 1)
                .params("loginPassword", pwd)
                .tag(this)
                .execute(new JsonCallback<BaseResult<LoginInfo>>() {
                    @Override
                    public void onSuccess(BaseResult<LoginInfo> baseResult, Call call, Response response) {
                        // A null parsed result is ignored; the view hears nothing, though onAfter
                        // still dismisses the dialog.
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
     * Saves the login on a background thread through the transaction's own Realm, then does the UI
     * work in OnSuccess. The Consignor is matched by the server's userId; if none exists, one is
     * created with System.currentTimeMillis() as its primary key. lastTime and expiredTime both
     * take the server's systemTime, and the token saved is the one login sent, which the next
     * login reuses.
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
                                                               // Written inside the transaction body, so the
                                                               // options are cached under CLIENT_OPTION_LABEL
                                                               // before the Realm commit completes.
                                                               ACache.get(getContext()).put("CLIENT_OPTION_LABEL", baseOption);
                                                           }
                                                       },
                new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        // Runs only after the commit, so HhdApplication gets the login info and
                        // token before the view is told and before MainService is started with the
                        // IHHD_ACTION_LOGINED action.
                        HhdApplication.getApplication().initLoginfo(loginInfoBean);
                        HhdApplication.getApplication().setToken(token);
                        getView().onLoginResult(true, msg);
                        Intent intent = new Intent("IHHD_ACTION_LOGINED");
                        intent.setClass(getContext(), MainService.class);
                        getContext().startService(intent);
                    }
                });
    }

    @Override
    public void detach() {
        // Cancels in-flight requests tagged with this presenter, then closes the Realm helper,
        // which must not be used after this.
        super.detach();
        OkGo.getInstance().cancelTag(this);
        realmHelper.close();
    }
}
