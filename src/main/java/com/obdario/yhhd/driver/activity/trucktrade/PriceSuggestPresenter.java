/*
 * Fetches a suggested price for a goods number and submits an offer price for it. Each method
 * builds an OkGo request that carries the current user id and token from the application object,
 * plus the goods number and the price. It tags the request with this presenter and handles the
 * reply in an anonymous JsonCallback. The callback shows a loading indicator before the call,
 * passes the outcome to the PriceView and hides the indicator afterwards. Tagging lets detach
 * cancel requests that are still running.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.PriceSugges;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

public class PriceSuggestPresenter extends BasePresenter<TruckContract.PriceView> {
    public PriceSuggestPresenter(Context context, TruckContract.PriceView view) {
        super(context, view);
    }

    /**
     * Sends a GET with the price as an int query parameter, so the server can suggest a price
     * relative to the one entered. The view receives either the parsed PriceSugges or null, always
     * together with the server message.
     */
    public void getPriceSuggestion(String goodsNo, int price) {
        OkGo.get(ApiUrls.SECOND_HAND_SUGGEST_PRICE_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("goodsNo", goodsNo)
                .params("price", price)
                .tag(this)
                .execute(new JsonCallback<BaseResult<PriceSugges>>() {

                    // A successful reply passes the payload to the view. A reply the server marks
                    // as failed passes null, so the view can show just the message. A null result
                    // shows nothing here, and only onAfter runs to clear the indicator.
                    public void handleSuccess(BaseResult<PriceSugges> result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            getView().showPriceSuggest(result.getResponse(), result.getMsg());
                        } else if (result != null) {
                            getView().showPriceSuggest(null, result.getMsg());
                        }
                    }

                    public void handleAfter(BaseResult<PriceSugges> result, Exception e) {
                        getView().hideLoading();
                    }


                    @Override
                    public void onBefore(BaseRequest request) {
                        // The base onBefore runs first, then the indicator is shown, so it stays
                        // visible for the whole call.
                        super.onBefore(request);
                        getView().showLoading("正在加载");
                    }

                    @Override
                    public void onSuccess(BaseResult<PriceSugges> o, Call call, Response response) {
                        handleSuccess(o, call, response);
                    }

                    // Transport or parse failures only raise the generic network-error toast, and
                    // the view gets no showPriceSuggest call.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }

                    // OkGo calls onAfter after both onSuccess and onError, which makes it the one
                    // place that hides the loading indicator.
                    @Override
                    public void onAfter(BaseResult<PriceSugges> o, Exception e) {
                        handleAfter(o, e);
                    }

                });
    }

    /**
     * Posts an offer with the same four parameters as the suggestion request. Only the success
     * flag and the server message reach the view, through showSubmitResult.
     */
    public void submitPrice(String goodsNo, int price) {
        OkGo.post(ApiUrls.SECOND_HAND_OFFER_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("goodsNo", goodsNo)
                .params("price", price)
                .tag(this)
                .execute(new JsonCallback() {

                    // The raw callback gives no payload type, so only the reply's success flag and
                    // message are read.
                    public void handleSuccess(BaseResult result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            getView().showSubmitResult(true, result.getMsg());
                        } else if (result != null) {
                            getView().showSubmitResult(false, result.getMsg());
                        }
                    }

                    public void handleAfter(BaseResult result, Exception e) {
                        getView().hideLoading();
                    }


                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在加载");
                    }

                    // The raw callback delivers an Object. It is cast to BaseResult on the
                    // assumption that the callback's parsing produced one.
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleSuccess((BaseResult) o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(Object o, Exception e) {
                        handleAfter((BaseResult) o, e);
                    }

                });
    }

    /**
     * Cancels every request tagged with this presenter before the base class detaches, so requests
     * started here do not keep running past detachment.
     */
    @Override
    public void detach() {
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }

}
