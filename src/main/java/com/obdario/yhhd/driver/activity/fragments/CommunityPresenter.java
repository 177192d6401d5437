/*
 * Fetches the community data for the current user and hands it to the view. loadCommunity sends a
 * GET carrying the user id, device type 1, the city from the app's current location and the token,
 * and tags the request with this presenter. The callback reports through the view's showCommunity:
 * it passes the response payload when the result is usable and null in every failure case. Before
 * the request goes out, the view's onFailure receives a progress message.
 */
package com.obdario.yhhd.driver.activity.fragments;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.CommunityResult;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 社区信息表
 */

public class CommunityPresenter extends BasePresenter<DriverContract.CommunityView> {

    public CommunityPresenter(Context context, DriverContract.CommunityView view) {
        super(context, view);
    }

    public void loadCommunity() {
        // The location is null until the app has a fix; the cityName parameter is then sent as an
        // empty string.
        BDLocation location = HhdApplication.getHApplication().getNowLocation();
        OkGo.get(ApiUrls.MALL_INDEX_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("deviceType", 1)
                .params("cityName", location != null ? location.getCity() : "")
                .params("token", HhdApplication.getHApplication().getToken())
                .tag(this)
                .execute(new JsonCallback<BaseResult<CommunityResult>>() {
                    @Override
                    public void onSuccess(BaseResult<CommunityResult> result, Call call, Response response) {
                        onCommunityResult(result, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Runs before the request is sent, so the view gets this progress text
                        // ahead of any showCommunity call.
                        getView().onFailure("正在获取");
                    }

                    public void onCommunityResult(BaseResult<CommunityResult> result, Call call, Response response) {

                        // The view gets a non-null value only when the result exists, reports
                        // success and carries a payload; a failed or empty result passes null.
                        if (result != null && result.isSuccess() && result.getResponse() != null){
                            getView().showCommunity(result.getResponse());
                        }else {
                            getView().showCommunity(null);
                        }


                    }

                    // Network and parse errors show a toast and also pass null to showCommunity,
                    // so the view handles them the same way as an unsuccessful result.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                        getView().showCommunity(null);
                    }
                });
    }
}
