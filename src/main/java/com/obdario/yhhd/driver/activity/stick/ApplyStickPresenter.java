/*
 * Presenter for the ad application form that sends three OkGo requests (city list, driver profile
 * and application submit) and passes each parsed BaseResult to the ApplyStickView, or shows a
 * toast instead. Each request is tagged with the presenter instance, so one cancelTag call in
 * detach stops all of them. The token and user id are read from the application object each time a
 * request is built, not cached here.
 */
package com.obdario.yhhd.driver.activity.stick;

import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.CityInfoBean;
import com.obdario.yhhd.driver.bean.DriverInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.request.ApplyRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ApplyStickPresenter extends BasePresenter<StickContract.ApplyStickView> {
    public ApplyStickPresenter(Context context, StickContract.ApplyStickView view) {
        super(context, view);
    }

    public void loadCityList() {
        // The city list reaches the view only when the server reports success and the list is
        // non-null and non-empty. A success with an empty or null list shows the same network
        // error toast as a failed call.
        OkGo.<BaseResult<List<CityInfoBean>>>get(ApiUrls.CITY_LIST_URL)
                .tag(this)
                .execute(new JsonCallback<BaseResult<List<CityInfoBean>>>() {
                    @Override
                    public void onSuccess(BaseResult<List<CityInfoBean>> baseResult, Call call, Response response) {
                        List<CityInfoBean> cityInfoBeans = baseResult.getResponse();
                        if (baseResult.isSuccess() && cityInfoBeans != null && !cityInfoBeans.isEmpty()) {
                            getView().showCityList(cityInfoBeans);
                        } else {
                            showToastRes(R.string.network_err);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The super call keeps the base callback's own error handling, which runs
                        // before the toast.
                        super.onError(call, response, e);
                        showToastRes(R.string.network_err);
                    }
                });
    }

    public void submitApply(ApplyRequest applyRequest) {
        // The token goes in the query string and the body is the ApplyRequest serialized by Gson.
        // The success flag and server message go to the view unchanged, so the view decides how to
        // present a rejected application.
        OkGo.<BaseResult>post(ApiUrls.TRUCK_AD_APPLY_URL + "?token=" + HhdApplication.getHApplication().getToken())
                .upJson(new Gson().toJson(applyRequest))
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The loading view opened here is closed in onAfter, which OkGo runs after
                        // either onSuccess or onError.
                        getView().showLoading("");/*打开进度条*/
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        getView().showApplyResult(baseResult.isSuccess(), baseResult.getMsg());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        getView().onComplete();/*关闭进度条*/
                    }
                });
    }

    public void loadDriverInfo() {

        // The user id is a path segment and the token a query parameter. This call has no onError
        // override, so a failed request gives no toast from this presenter.
        OkGo.<BaseResult<DriverInfo>>get(ApiUrls.DRIVER_URL + "/" + HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .tag(this)
                .execute(new JsonCallback<BaseResult<DriverInfo>>() {
                    @Override
                    public void onSuccess(BaseResult<DriverInfo> baseResult, Call call, Response response) {
                        // An unsuccessful result shows the driver-info error string and does not
                        // call the view.
                        if (baseResult.isSuccess())
                            getView().showDriverInfo(baseResult.getResponse());
                        else
                            showToastRes(R.string.error_get_driver_info);
                    }
                });
    }

    @Override
    public void detach() {
        // Cancelling before super.detach() stops queued callbacks from reaching getView() after
        // the presenter is detached.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
