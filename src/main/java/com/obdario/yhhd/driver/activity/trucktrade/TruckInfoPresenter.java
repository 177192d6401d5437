/*
 * Backs the seller side of second-hand truck trading: it loads the seller's own listing page data,
 * loads a listing by goods number, and publishes, deletes or updates a listing. Each method sends
 * an OkGo request with the current user id and token from the application object, tagged with this
 * presenter, and handles the reply in an anonymous JsonCallback. That callback shows a loading
 * indicator before the call, passes the result to the SellTruckView and hides the indicator in
 * onAfter. Publishing and updating serialise a TruckInfo with Gson into a JSON body. detach
 * cancels every tagged request.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.TruckInfo;
import com.obdario.yhhd.driver.bean.TruckWebInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

public class TruckInfoPresenter extends BasePresenter<TruckContract.SellTruckView> {
    public TruckInfoPresenter(Context context, TruckContract.SellTruckView view) {
        super(context, view);
    }

    /**
     * Loads the seller's own data with only user id, token and the fixed deviceType 1, with no
     * goods number. The reply is parsed as TruckWebInfo.
     */
    public void loadSellerTruck() {
        OkGo.get(ApiUrls.SECOND_HAND_SELLER_DETAIL_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("deviceType", 1)
                .tag(this)
                .execute(new JsonCallback<BaseResult<TruckWebInfo>>() {

                    public void handleSuccess(BaseResult<TruckWebInfo> result, Call call, Response response) {
                        // Any reply that is not a success, including a null result, is treated as
                        // a network error. It raises a toast and also calls showError, so the view
                        // can switch to its error state.
                        if (result != null && result.isSuccess()) {
                            getView().showTruckWebInfo(result.getResponse(), result.getMsg());
                        } else {
                            showToastRes(R.string.network_err);
                            getView().showError(getContext().getString(R.string.network_err));
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在获取");
                    }

                    @Override
                    public void onSuccess(BaseResult<TruckWebInfo> o, Call call, Response response) {
                        handleSuccess(o, call, response);
                    }

                    // The callback's own error handling runs first, then the view is given the
                    // network-error text through showError.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        getView().showError(getContext().getString(R.string.network_err));
                    }
                });
    }

    /**
     * Loads one listing by appending the goods number to the buyer detail URL, with deviceType 1
     * and pageSize 10 as fixed values.
     */
    public void loadTruckPage(final String goodsNo) {
        OkGo.get(ApiUrls.SECOND_HAND_BUYER_DETAIL_URL + goodsNo)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("deviceType", 1)
                .params("token", HhdApplication.getHApplication().getToken())
                .params("pageSize", 10)
                .tag(this)
                .execute(new JsonCallback<BaseResult<TruckInfo>>() {

                    public void handleSuccess(BaseResult<TruckInfo> result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            // A success passes the parsed TruckInfo to showTruckInfo. A failed
                            // reply shows the generic network-error toast and drops the server
                            // message. A null result shows nothing.
                            getView().showTruckInfo(result.getResponse(), result.getMsg());
                        } else if (result != null) {
                            showToastRes(R.string.network_err);
                        }
                    }

                    public void handleAfter(BaseResult result, Exception e) {
                        hideLoading();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("正在加载");
                    }

                    @Override
                    public void onSuccess(BaseResult<TruckInfo> o, Call call, Response response) {
                        handleSuccess(o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }

                    // Called after success or error, so the indicator is hidden in both cases.
                    @Override
                    public void onAfter(BaseResult<TruckInfo> o, Exception e) {
                        handleAfter(o, e);
                    }

                });
    }

    /**
     * Publishes a new listing. The whole TruckInfo goes as a JSON body, so token and user id
     * travel in the query string instead of as form parameters.
     */
    public void publishTruck(TruckInfo truckInfo) {
        // Gson writes the fields of truckInfo as they stand. Any validation must happen before
        // this call.
        String json = new com.google.gson.Gson().toJson(truckInfo);
        OkGo.post(ApiUrls.SECOND_HAND_PUBLISH_URL
                + "?token=" + HhdApplication.getHApplication().getToken()
                + "&userId=" + HhdApplication.getHApplication().getCurrentUserId())
                .upJson(json)
                .tag(this)
                .execute(new JsonCallback() {

                    // Unlike the other handlers, a null result here still gives feedback: a
                    // network-error toast.
                    public void handleSuccess(BaseResult result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            getView().showPublishResult(true, result.getMsg());
                        } else if (result != null) {
                            getView().showPublishResult(false, result.getMsg());
                        } else {
                            showToastRes(R.string.network_err);
                        }
                    }

                    public void handleAfter(BaseResult result, Exception e) {
                        hideLoading();
                    }


                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("正在处理");
                    }

                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleSuccess((BaseResult) o, call, response);
                    }

                    // The callback's own error handling runs before the network-error toast is
                    // shown.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(Object o, Exception e) {
                        handleAfter((BaseResult) o, e);
                    }
                });
    }

    /**
     * Deletes a listing. The goods number appears twice: as the last path segment and as a query
     * parameter. For goodsNo "G1" the URL is the seller URL followed by
     * "G1?userId=…&token=…&goodsNo=G1".
     */
    public void deleteTruck(String goodsNo) {
        OkGo.delete(ApiUrls.SECOND_HAND_SELLER_URL + goodsNo
                + "?userId=" + HhdApplication.getHApplication().getCurrentUserId()
                + "&token=" + HhdApplication.getHApplication().getToken()
                + "&goodsNo=" + goodsNo)
                .tag(this)
                .execute(new JsonCallback() {

                    public void handleSuccess(BaseResult result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            // The result is shown through showResult, and only the success flag
                            // and message are used.
                            getView().showResult(true, result.getMsg());
                        } else if (result != null) {
                            getView().showResult(false, result.getMsg());
                        }
                    }

                    public void handleAfter(BaseResult result, Exception e) {
                        hideLoading();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("正在处理");
                    }


                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleSuccess((BaseResult) o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(Object o, Exception e) {
                        handleAfter((BaseResult) o, e);
                    }
                });
    }

    /**
     * Updates an existing listing. truckInfo must not be null, because its goodsNo is read to
     * build the URL.
     */
    public void updateTruck(TruckInfo truckInfo) {
        String json = new com.google.gson.Gson().toJson(truckInfo);
        // The goods number taken from the object is used both as the path suffix and as a query
        // parameter, while the full object goes as the JSON body.
        OkGo.post(ApiUrls.SECOND_HAND_SELLER_URL + truckInfo.goodsNo
                + "?token=" + HhdApplication.getHApplication().getToken()
                + "&userId=" + HhdApplication.getHApplication().getCurrentUserId()
                + "&goodsNo=" + truckInfo.goodsNo)
                .upJson(json)
                .tag(this)
                .execute(new JsonCallback() {

                    public void handleSuccess(BaseResult result, Call call, Response response) {
                        // Success and failure both reuse showPublishResult, so the view treats an
                        // update like a publish. A null result shows nothing here, unlike in
                        // publishTruck.
                        if (result != null && result.isSuccess()) {
                            getView().showPublishResult(true, result.getMsg());
                        } else if (result != null) {
                            getView().showPublishResult(false, result.getMsg());
                        }
                    }

                    public void handleAfter(BaseResult result, Exception e) {
                        hideLoading();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("正在处理");
                    }

                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleSuccess((BaseResult) o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(Object o, Exception e) {
                        handleAfter((BaseResult) o, e);
                    }
                });
    }

    @Override
    public void detach() {
        // Cancels every request tagged with this presenter before the base class detaches.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }

}
