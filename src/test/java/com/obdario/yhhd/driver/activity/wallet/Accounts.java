package com.obdario.yhhd.driver.activity.wallet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.DepositInfo;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The logged-in driver's account and deposit as the backend stand-in has them now, read through its API. */
public final class Accounts {

    private Accounts() {
    }

    public static AccountInfo account() throws Exception {
        return get(ApiUrls.ACCOUNT_URL + "/" + HhdApplication.getHApplication().getCurrentUserId(),
                new TypeToken<BaseResult<AccountInfo>>() {});
    }

    public static DepositInfo deposit() throws Exception {
        return get(ApiUrls.DEPOSIT_INFO_URL, new TypeToken<BaseResult<DepositInfo>>() {});
    }

    private static <T> T get(String url, TypeToken<BaseResult<T>> type) throws Exception {
        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder()
                .addQueryParameter("userId", HhdApplication.getHApplication().getCurrentUserId())
                .addQueryParameter("token", HhdApplication.getHApplication().getToken()).build();
        String body = new OkHttpClient().newCall(new Request.Builder().url(httpUrl).build()).execute().body().string();
        BaseResult<T> result = new Gson().fromJson(body, type.getType());
        return result.getResponse();
    }
}
