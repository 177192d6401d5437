/*
 * Fetches one order by appending orderNo to the detail URL and also sending it as a parameter,
 * along with clientType, user id and token. The view first receives onFailure with a querying
 * message. It then gets showOrderInfo on success or onSuccess with an error text otherwise, and
 * onComplete last in every case.
 */
package com.obdario.yhhd.driver.activity.order;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Loads one order for the detail screen, with the same request as OrderPresenter.queryOrder.
 */
public class OrderInfoPresenter extends BasePresenter<OrderContract.OrderInfoView> {

    public OrderInfoPresenter(Context context, OrderContract.OrderInfoView view) {
        super(context, view);
    }

    public void loadOrderInfo(String orderNo) {
        OkGo.get(ApiUrls.ORDER_DETAIL_URL + orderNo).tag(this)
                .params("orderNo", orderNo)
                .params("clientType", 1)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .execute(new JsonCallback<BaseResult<OrderInfo>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().onFailure("正在查询");
                    }

                    @Override
                    public void onSuccess(BaseResult<OrderInfo> result, Call call, Response response) {
                        // Requires both the success flag and a non-null body; a success with an
                        // empty body goes to the error branch.
                        if (result != null && result.isSuccess() && result.getResponse() != null) {
                            getView().showOrderInfo(result.getResponse());
                        } else {
                            // Error text goes to the view's onSuccess: the server message, or
                            // network_err when the result is null.
                            getView().onSuccess(result == null ? getContext().getString(R.string.network_err) : result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        getView().onSuccess(getContext().getString(R.string.network_err));
                    }

                    @Override
                    public void onAfter(BaseResult<OrderInfo> result, Exception e) {
                        // The parent runs first, then onComplete, so the loading state closes
                        // after both success and error.
                        super.onAfter(result, e);
                        getView().onComplete();
                    }
                });
    }
}
