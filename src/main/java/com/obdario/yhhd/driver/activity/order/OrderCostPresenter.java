/*
 * Sends one PUT with the order number, the amount and the label string for the current accepter,
 * then reports to OrderDetailView. Success calls onCostConfirmed with the amount that was passed
 * in, and a server refusal shows its message. A network error shows network_err. The loading state
 * opened in onBefore is closed in onAfter in every case.
 */
package com.obdario.yhhd.driver.activity.order;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Confirms the extra cost of an order: the amount and the chosen cost items.
 */
public class OrderCostPresenter extends BasePresenter<OrderContract.OrderDetailView> {

    public OrderCostPresenter(Context context, OrderContract.OrderDetailView view) {
        super(context, view);
    }

    /**
     * 确认订单额外费用
     */
    public void confirmOrderCost(String orderNo, final int cost, String labels) {
        // cost is final so the callback can hand it back; the view receives the submitted amount,
        // not a value read from the response.
        OkGo.put(ApiUrls.ORDER_PRICE_OTHER_URL)
                .params("accepterId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("orderNo", orderNo)
                .params("otherPrice", cost)
                .params("otherContent", labels).tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().onFailure("正在处理");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        if (baseResult != null && baseResult.isSuccess()) {
                            getView().onCostConfirmed(cost);
                        } else if (baseResult != null) {
                            showToast(baseResult.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        getView().onComplete();
                    }
                });
    }
}
