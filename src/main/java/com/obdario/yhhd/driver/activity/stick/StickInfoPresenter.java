/*
 * Fetches the driver's truck-ad record, with user id and token as parameters, and hands it to a
 * StickInfoView such as CarStickActivity, which picks a fragment from it. The request is tagged
 * with the presenter so detach can cancel it.
 */
package com.obdario.yhhd.driver.activity.stick;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.TruckAdInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

public class StickInfoPresenter extends BasePresenter<StickContract.StickInfoView> {
    public StickInfoPresenter(Context context, StickContract.StickInfoView view) {
        super(context, view);
    }

    public void loadTruckAdInfo() {
        OkGo.<BaseResult<TruckAdInfo>>get(ApiUrls.TRUCK_AD_INFO_URL)
                .tag(this)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .execute(new JsonCallback<BaseResult<TruckAdInfo>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");/*打开进度条*/
                    }

                    @Override
                    public void onSuccess(BaseResult<TruckAdInfo> baseResult, Call call, Response response) {
                        // A null result and a result with no record both reach showTruckAdInfo as
                        // null, which the activity treats as no application yet. The success flag
                        // is not consulted here.
                        if (baseResult != null) {
                            getView().showTruckAdInfo(baseResult.getResponse());
                        } else {
                            getView().showTruckAdInfo(null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network error only shows a toast. showTruckAdInfo is not called, so no
                        // fragment is loaded for this attempt.
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult<TruckAdInfo> baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        // Closes the loading view that onBefore opened, after either outcome.
                        getView().onComplete();/*关闭进度条*/
                    }
                });
    }

    @Override
    public void detach() {
        // Cancels before detaching, so no reply calls getView() afterwards.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
