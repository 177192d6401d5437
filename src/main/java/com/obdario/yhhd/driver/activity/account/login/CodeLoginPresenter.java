/*
 * Runs the SMS-code login screen. It asks the server to text a code, checks the code the user
 * typed, and logs the user in by name. Each request shows progress in onBefore and hides it in
 * onAfter, and results reach the CodeLoginView only through its callbacks. A successful login goes
 * through saveLoginInfo, which writes the Consignor row that loadLastConsignor later picks by
 * newest LastTime. Requests tagged with this presenter are cancelled when detach runs.
 */
package com.obdario.yhhd.driver.activity.account.login;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.account.contract.CodeLoginView;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.bean.BaseOptionCache;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.LoginInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.realm.DaoSession;
import com.obdario.yhhd.driver.c.PreferencesStore;
import com.obdario.yhhd.driver.service.MainService;

import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

public class CodeLoginPresenter extends BasePresenter<CodeLoginView> {
    /**
     * Taken from the application once, in the constructor. Every Consignor lookup and write in
     * this presenter goes through it.
     */
    DaoSession daoSession;

    public CodeLoginPresenter(Context context, CodeLoginView view) {
        super(context, view);
        daoSession = HhdApplication.getHApplication().getDaoSession();
    }

    /**
     * Asks the server to text a code to mobile. Whether it went out reaches the view through
     * onCaptchaSent. verifySmsCode sends the same codeType value of 2.
     */
    public void sendSmsCode(String mobile) {
        // Tagged with this presenter so that detach can cancel it.
        OkGo.<BaseResult>get(ApiUrls.SMS_VERIFY_CODE_URL)
                .params("mobileNumber", mobile)
                .params("codeType", 2)
                .params("clientType", 1)
                .tag(this).execute(new JsonCallback<BaseResult>() {
            @Override
            public void onBefore(BaseRequest request) {
                getView().showProgress("正在获取");
                super.onBefore(request);
            }

            @Override
            public void onSuccess(BaseResult result, Call call, Response response) {
                // The server's success flag and message are passed on as they are, so the view
                // decides what to show.
                getView().onCaptchaSent(result.isSuccess(), result.getMsg());
            }

            @Override
            public void onAfter(BaseResult result, Exception e) {
                super.onAfter(result, e);
                // OkGo calls onAfter once the request ends, whether it succeeded or failed, so the
                // progress dialog closes on both paths.
                getView().hideProgress();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToastRes(R.string.network_err);
            }
        });
    }

    /**
     * Sends the mobile number and the typed code for checking. The verdict goes to
     * onCaptchaVerified.
     */
    public void verifySmsCode(String mobile, String smsCode) {
        OkGo.<BaseResult>get(ApiUrls.SMS_CHECK_URL)
                .params("mobileNumber", mobile)
                .params("codeType", 2)
                .params("smsCode", smsCode)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showProgress("");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        getView().onCaptchaVerified(result.isSuccess(), result.getMsg());
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        getView().hideProgress();
                    }
                });
    }

    /**
     * Looks for a stored Consignor by user name only to reuse its token. The login result is then
     * handled by saveLoginInfo or shown as a toast.
     */
    public void loginByUsername(@NonNull String userName, @Nullable String password) {
        Consignor last = daoSession.getConsignorDao().queryBuilder().where(ConsignorDao.Properties.UserName.eq(userName)).unique();
        // Reuses a saved token when one exists, else makes a fresh one. For example, a first login
        // for "alice" finds no row and sends a new random UUID. Once saveLoginInfo stores that
        // UUID, later logins as "alice" send the same value.
        final String sessionToken = (last != null && !TextUtils.isEmpty(last.getToken()))
                ? last.getToken() : UUID.randomUUID().toString();
        OkGo.<BaseResult<LoginInfo>>put(ApiUrls.USER_LOGIN_URL)
                .params("userName", userName)
                .params("token", sessionToken)
                .params("clientType", 1)
                .params("loginPassword", password)
                .execute(new JsonCallback<BaseResult<LoginInfo>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showProgress("");
                    }

                    @Override
                    public void onSuccess(BaseResult<LoginInfo> result, Call call, Response response) {
                        // A null result does nothing. A failed result shows the server's message.
                        // A successful one is persisted.
                        if (result != null) {
                            if (result.isSuccess()) {
                                // The token passed here is the same one that was just sent, so the
                                // stored token matches what the server received.
                                saveLoginInfo(result.getResponse(), sessionToken, result.getMsg());
                            } else {
                                showToast(result.getMsg());
                            }
                        }
                    }

                    //连接超时等错误
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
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
        // Matches on the user id from the server's reply, not on the name typed. A returning user
        // updates their own row instead of adding a second one.
        Consignor last = daoSession.getConsignorDao().queryBuilder().where(ConsignorDao.Properties.UserId.eq(loginInfo.getConsignor().getUserId())).unique();
        Consignor consignor = last != null ? last : new Consignor();
        consignor.copyFormSerice(loginInfo.getConsignor());
        consignor.setHeadUrl(loginInfo.getHeadUrl());
        consignor.setToken(token);
        // Both times get the server's systemTime. LastTime is the column loadLastConsignor sorts
        // by, so this login becomes the most recent.
        consignor.setLastTime(loginInfo.getSystemTime());
        consignor.setExpiredTime(loginInfo.getSystemTime());

        BaseOptionCache optionCache = BaseOptionCache.fromLogin(loginInfo);
        // Saves the login's option cache in preferences under "CLIENT_OPTION_LABEL".
        PreferencesStore.getInstance(getContext()).putObject("CLIENT_OPTION_LABEL", optionCache);
        // insertOrReplace writes the row whether it was found above or newly created.
        daoSession.getConsignorDao().insertOrReplace(consignor);
        HhdApplication.getHApplication().initLoginfo(loginInfo);
        HhdApplication.getHApplication().setToken(token);
        // The view hears of success only after the database, the preferences and the
        // application-wide login state and token are set.
        getView().onLoginResult(true, msg);
        //通知后台服务已登录
        Intent i = new Intent("IHHD_ACTION_LOGINED");
        // Starts MainService with the IHHD_ACTION_LOGINED action so that it can react to the
        // login.
        getContext().startService(i.setClass(getContext(), MainService.class));
    }

    @Override
    public void detach() {
        super.detach();
        // Cancels every request sent with this presenter as its tag.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 显示最近登录的用户，没有则传 null
     */
    public void loadLastConsignor() {
        // Sorted by LastTime, newest first. With rows whose LastTime is 100 and 200, the row with
        // 200 is passed to the view.
        List<Consignor> consignors = HhdApplication.getHApplication().getDaoSession()
                .getConsignorDao().queryBuilder().orderDesc(ConsignorDao.Properties.LastTime).list();
        if (consignors != null && consignors.size() > 0) {
            getView().onConsignorLoaded(consignors.get(0));
        } else {
            // An empty table gives the view null, as the method's own comment requires.
            getView().onConsignorLoaded(null);
        }
    }
}
