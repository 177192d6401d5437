/*
 * Backs the password login screen and the sending of driver details. login picks a session token,
 * sends a PUT with name and password, and on success hands the reply to saveLoginInfo.
 * saveLoginInfo stores the Consignor row, the option cache and the application-wide token.
 * submitInfo and submitInfoWithToken post an InfoEntryRequest as JSON to two different endpoints.
 * The second one appends the token that a login stored. Every request is tagged with this
 * presenter and cancelled in detach.
 */
package com.obdario.yhhd.driver.activity.account.login;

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
import com.obdario.yhhd.driver.activity.account.contract.LoginView;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.bean.BaseOptionCache;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.LoginInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.realm.DaoSession;
import com.obdario.yhhd.driver.request.InfoEntryRequest;
import com.obdario.yhhd.driver.service.MainService;
import com.obdario.yhhd.driver.c.PreferencesStore;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

public class LoginPresenter extends BasePresenter<LoginView> {
    /**
     * Fetched from the application in the constructor. It holds the Consignor table used to find a
     * saved token and to store login results.
     */
    private DaoSession daoSession;

    public LoginPresenter(Context context, LoginView view) {
        super(context, view);
        daoSession = HhdApplication.getHApplication().getDaoSession();
    }

    //提交用户信息
    public void submitInfo(InfoEntryRequest request) {
        // The request is turned into JSON with Gson and sent as the body through upJson, not as
        // form parameters.
        String json = new Gson().toJson(request);
        OkGo.<BaseResult>post(ApiUrls.DRIVER_INFO_URL)
                .upJson(json)
                .tag(this).execute(new JsonCallback<BaseResult>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().showProgress("");
            }

            @Override
            public void onSuccess(BaseResult result, Call call, Response response) {
                // The view gets the server's success flag and message. A failed submission is not
                // treated as an error here.
                getView().showResult(result.isSuccess(), result.getMsg());
            }

            @Override
            public void onAfter(BaseResult result, Exception e) {
                super.onAfter(result, e);
                getView().hideProgress();
            }


        });
    }

    public void submitInfoWithToken(InfoEntryRequest request) {
        String json = new Gson().toJson(request);
        // The token is read from the application when this call is made. saveLoginInfo puts it
        // there on a successful login.
        OkGo.<BaseResult>post(ApiUrls.DRIVER_LICENCE_URL + "?token=" + HhdApplication.getHApplication().getToken())
                .upJson(json)
                .tag(this).execute(new JsonCallback<BaseResult>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().showProgress("");
            }

            @Override
            public void onSuccess(BaseResult result, Call call, Response response) {
                getView().showResult(result.isSuccess(), result.getMsg());
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Connection failures show the shared network error text.
                showToastRes(R.string.network_err);
            }

            @Override
            public void onAfter(BaseResult result, Exception e) {
                super.onAfter(result, e);
                getView().hideProgress();
            }
        });
    }

    //登录
    public void login(@NonNull String userName, @Nullable String password) {
        Consignor last = daoSession.getConsignorDao().queryBuilder().where(ConsignorDao.Properties.UserName.eq(userName)).unique();
        // Reuses the token stored for this user name if it is not empty. Otherwise a random UUID
        // starts a new session, and saveLoginInfo stores it after success.
        final String sessionToken = (last != null && !TextUtils.isEmpty(last.getToken()))
                ? last.getToken() : UUID.randomUUID().toString();
        OkGo.<BaseResult<LoginInfo>>put(ApiUrls.USER_LOGIN_URL)
                .params("userName", userName)
                .params("token", sessionToken)
                .params("clientType", 1)
                .params("loginPassword", password)
                .tag(this).execute(new JsonCallback<BaseResult<LoginInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Unlike the other requests here, this one shows a "logging in" label while it
                // waits.
                getView().showProgress("正在登录");
            }

            @Override
            public void onSuccess(BaseResult<LoginInfo> result, Call call, Response response) {
                if (result != null) {
                    if (result.isSuccess()) {
                        // sessionToken is the captured final value that went out with the request,
                        // so the saved token equals the sent one.
                        saveLoginInfo(result.getResponse(), sessionToken, result.getMsg());
                    } else {
                        // Shows the server's failure message, such as a wrong password, as a
                        // toast.
                        showToast(result.getMsg());
                    }
                }
            }

            //连接超时等错误
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getView().hideProgress();
                showToastRes(R.string.network_err);
            }

            @Override
            public void onAfter(BaseResult<LoginInfo> result, Exception e) {
                super.onAfter(result, e);
                getView().hideProgress();
            }
        });
    }

    //保存登录数据
    private void saveLoginInfo(LoginInfo loginInfo, String token, String msg) {
        // Looked up by the server's user id. An existing row is updated in place, and otherwise a
        // new Consignor is filled.
        Consignor last = daoSession.getConsignorDao().queryBuilder().where(ConsignorDao.Properties.UserId.eq(loginInfo.getConsignor().getUserId())).unique();
        Consignor consignor = last != null ? last : new Consignor();
        consignor.copyFormSerice(loginInfo.getConsignor());
        consignor.setHeadUrl(loginInfo.getHeadUrl());
        consignor.setToken(token);
        // LastTime and ExpiredTime both come from the server's systemTime.
        consignor.setLastTime(loginInfo.getSystemTime());
        consignor.setExpiredTime(loginInfo.getSystemTime());

        BaseOptionCache optionCache = BaseOptionCache.fromLogin(loginInfo);
        // The options from the login reply are cached in preferences under "CLIENT_OPTION_LABEL".
        PreferencesStore.getInstance(getContext()).putObject("CLIENT_OPTION_LABEL", optionCache);
        daoSession.getConsignorDao().insertOrReplace(consignor);
        HhdApplication.getHApplication().initLoginfo(loginInfo);
        HhdApplication.getHApplication().setToken(token);
        // Success is reported only after the row, the preferences and the application's login info
        // and token are all set.
        getView().onLoginResult(true, msg);
        //通知后台服务已登录
        Intent i = new Intent("IHHD_ACTION_LOGINED");
        // An explicit class makes this action reach MainService.
        i.setClass(getContext(), MainService.class);
        getContext().startService(i);
    }

    @Override
    public void detach() {
        super.detach();
        // Cancels any request sent with this presenter as its tag.
        OkGo.getInstance().cancelTag(this);
    }
}
