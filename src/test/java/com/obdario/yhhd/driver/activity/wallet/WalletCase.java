/*
 * Base for the wallet tests that reads the logged-in driver's data straight from the server's API
 * over OkHttp, bypassing the screens, so a test can check what an action changed on the server.
 * Every request carries the current user id and token from HhdApplication, so these helpers only
 * make sense after login(). passSms walks an SMS check screen through four steps: the phone
 * number, the code request, code entry and next step.
 */
package com.obdario.yhhd.driver.activity.wallet;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.DepositInfo;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Wallet tests: the logged-in driver's account as the backend stand-in has it (read through its
 * API), and the SMS check the wallet screens share.
 */
public abstract class WalletCase extends AppTest {

    /**
     * The account path ends in the current user id, in addition to the id and token that get adds
     * as query parameters.
     */
    protected AccountInfo account() throws Exception {
        return get(ApiUrls.ACCOUNT_URL + "/" + HhdApplication.getHApplication().getCurrentUserId(),
                new TypeToken<BaseResult<AccountInfo>>() {}).getResponse();
    }

    protected DepositInfo deposit() throws Exception {
        return get(ApiUrls.DEPOSIT_INFO_URL, new TypeToken<BaseResult<DepositInfo>>() {}).getResponse();
    }

    /**
     * Posts a candidate password to the check endpoint and reports only the success flag. This
     * lets a test confirm a password change without driving the UI.
     */
    protected boolean passwordIs(String password) throws Exception {
        FormBody form = new FormBody.Builder().add("userId", HhdApplication.getHApplication().getCurrentUserId())
                .add("token", HhdApplication.getHApplication().getToken()).add("withdrawPassword", password).build();
        Request request = new Request.Builder().url(ApiUrls.CHECK_WITHDRAW_PASSWORD_URL).post(form).build();
        // Parsed as a raw BaseResult because only isSuccess is read.
        return new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), BaseResult.class).isSuccess();
    }

    /**
     * The TypeToken carries the full generic type, so Gson builds the nested bean instead of a
     * generic map.
     */
    private <T> BaseResult<T> get(String url, TypeToken<BaseResult<T>> type) throws Exception {
        HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder()
                .addQueryParameter("userId", HhdApplication.getHApplication().getCurrentUserId())
                .addQueryParameter("token", HhdApplication.getHApplication().getToken());
        String body = new OkHttpClient().newCall(new Request.Builder().url(httpUrl.build()).build()).execute().body().string();
        return new Gson().fromJson(body, type.getType());
    }

    protected void passSms(Activity screen, String phone, int codeType) {
        type(screen, R.id.input_phone, phone);
        click(screen, R.id.get_captcha);
        // The code is asked of the server only after the request button is pressed, so it is the
        // code that request issued.
        type(screen, R.id.input_captcha, server().smsCode(phone, codeType));
        click(screen, R.id.next_step);
    }
}
