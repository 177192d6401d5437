/*
 * Drives the order-action screen. Each public method sends one OkGo request carrying the current
 * user id and token from HhdApplication, and its JsonCallback routes the reply to a private
 * handler. That handler updates the cached OrderInfo, posts an OrderStatus MessageEvent on the
 * default EventBus and tells the view the new status. Every request is tagged with the presenter,
 * so detach can cancel them together. The accept, begin and cancel handlers write to the cached
 * order, so setOrderInfo or a successful queryOrder must come before their replies arrive.
 */
package com.obdario.yhhd.driver.activity.order;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.realm.DaoSession;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Response;

public class OrderPresenter extends BasePresenter<OrderContract.OrderActionView> {

    private DaoSession daoSession;
    /**
     * Local copy of the order being acted on. It is filled by setOrderInfo, including after a
     * successful query, and the action handlers change it in place, so the view and the EventBus
     * see the new status without another query.
     */
    private OrderInfo orderInfo;

    public OrderPresenter(Context context, OrderContract.OrderActionView resultCallback) {
        super(context, resultCallback);
        daoSession = HhdApplication.getHApplication().getDaoSession();
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void queryOrder(String orderNo) {
        // The order number is appended to ORDER_DETAIL_URL and is also sent as a query parameter.
        // clientType is sent as 1 here, as in cancelOrder.
        OkGo.get(ApiUrls.ORDER_DETAIL_URL + orderNo).tag(this)
                .params("orderNo", orderNo)
                .params("clientType", 1)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .tag(this).execute(new JsonCallback<BaseResult<OrderInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Before sending, the view's onFailure receives a fixed progress text; every
                // request in this presenter does the same.
                getView().onFailure("\u6b63\u5728\u67e5\u8be2");
            }

            @Override
            public void onSuccess(BaseResult<OrderInfo> baseResult, Call call, Response response) {
                handleSuccess(baseResult, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToastRes(R.string.network_err);
                // Besides the toast, the same network-error string is passed to the view's
                // onSuccess; the action requests below only show the toast.
                getView().onSuccess(getContext().getString(R.string.network_err));
            }

            @Override
            public void onAfter(BaseResult<OrderInfo> baseResult, Exception e) {
                handleComplete(baseResult, e);

            }

            public void handleSuccess(BaseResult<OrderInfo> baseResult, Call call, Response response) {
                handleQueryResult(baseResult);
            }

            public void handleComplete(BaseResult<OrderInfo> baseResult, Exception e) {
                // Unlike the action requests, completion of the query first runs the JsonCallback
                // default onAfter and only then calls the view's onComplete.
                super.onAfter(baseResult, e);
                getView().onComplete();
            }
        });
    }

    private void handleQueryResult(BaseResult<OrderInfo> baseResult) {
        // A null, failed or empty reply is dropped without a message, leaving the cached order and
        // the shown order as they were.
        if (baseResult != null && baseResult.isSuccess() && baseResult.getResponse() != null) {
            setOrderInfo(baseResult.getResponse());
            getView().showOrder(baseResult.getResponse());
        }
    }

    /**
     * 接单
     */
    public void acceptOrder(String orderNo) {
        // The acting user is sent as accepterId rather than userId. The reply is read only for its
        // success flag and message.
        OkGo.put(ApiUrls.ORDER_ARRIVE_START_URL)
                .params("accepterId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("orderNo", orderNo).tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().onFailure("\u6b63\u5728\u5904\u7406");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        handleSuccess(baseResult, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network error only shows a toast; the cached order and the view's
                        // status stay unchanged.
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        handleComplete(baseResult, e);

                    }

                    public void handleSuccess(BaseResult baseResult, Call call, Response response) {
                        handleAcceptResult(baseResult);
                    }

                    public void handleComplete(BaseResult baseResult, Exception e) {
                        getView().onComplete();
                    }
                });
    }

    private void handleAcceptResult(BaseResult baseResult) {
        if (baseResult != null && baseResult.isSuccess()) {
            // Requires orderInfo to be set, since it is dereferenced without a check. The local
            // order is moved to status 20 with payment status 1 here instead of being queried
            // again.
            orderInfo.setOrderStatus(20);
            orderInfo.setPaymentStatus(1);

            // The event carries the status in arg1, the payment status in arg2 and the order
            // number in arg3, so any subscriber can match the order by its number.
            MessageEvent messageEvent = new MessageEvent("OrderStatus");
            messageEvent.arg1 = orderInfo.getOrderStatus();
            messageEvent.arg3 = orderInfo.getOrderNo();
            messageEvent.arg2 = orderInfo.getPaymentStatus();
            EventBus.getDefault().post(messageEvent);

            getView().showStatus(orderInfo.getOrderStatus());
        } else if (baseResult != null) {
            showToast(baseResult.getMsg());
        }
    }

    /**
     * 开始行程
     */
    public void beginOrder(String orderNo) {
        // Begin sends the same parameters as accept to ORDER_ARRIVE_END_URL; only the URL and the
        // result handler differ.
        OkGo.put(ApiUrls.ORDER_ARRIVE_END_URL)
                .params("accepterId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("orderNo", orderNo).tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().onFailure("\u6b63\u5728\u5904\u7406");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        handleSuccess(baseResult, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        handleComplete(baseResult, e);

                    }

                    public void handleSuccess(BaseResult baseResult, Call call, Response response) {
                        handleBeginResult(baseResult);
                    }

                    public void handleComplete(BaseResult baseResult, Exception e) {
                        getView().onComplete();
                    }
                });
    }

    private void handleBeginResult(BaseResult baseResult) {
        if (baseResult != null && baseResult.isSuccess()) {
            // Only the order status changes here, to 30. arg2 is left unset on this event, unlike
            // in the accept handler.
            orderInfo.setOrderStatus(30);
            MessageEvent messageEvent = new MessageEvent("OrderStatus");
            messageEvent.arg1 = orderInfo.getOrderStatus();
            messageEvent.arg3 = orderInfo.getOrderNo();
            EventBus.getDefault().post(messageEvent);
            getView().showStatus(orderInfo.getOrderStatus());
        } else if (baseResult != null) {
            showToast(baseResult.getMsg());
        }
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderNo, String reason) {
        // Cancel identifies the user as userId with clientType 1, like the query does, and adds
        // the caller's reason text.
        OkGo.put(ApiUrls.ORDER_CANCEL_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("orderNo", orderNo)
                .params("clientType", 1)
                .params("reason", reason).tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().onFailure("\u6b63\u5728\u5904\u7406");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        handleSuccess(baseResult, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        handleComplete(baseResult, e);

                    }

                    public void handleSuccess(BaseResult baseResult, Call call, Response response) {
                        handleCancelResult(baseResult);
                    }

                    public void handleComplete(BaseResult baseResult, Exception e) {
                        getView().onComplete();
                    }
                });
    }


    private void handleCancelResult(BaseResult baseResult) {
        if (baseResult != null && baseResult.isSuccess()) {
            // Cancel puts status 1 on the cached order and, like the begin handler, posts no
            // payment status.
            orderInfo.setOrderStatus(1);
            MessageEvent messageEvent = new MessageEvent("OrderStatus");
            messageEvent.arg1 = orderInfo.getOrderStatus();
            messageEvent.arg3 = orderInfo.getOrderNo();
            EventBus.getDefault().post(messageEvent);
            getView().showStatus(orderInfo.getOrderStatus());
        } else if (baseResult != null) {
            showToast(baseResult.getMsg());
        }
    }


    @Override
    public void detach() {
        super.detach();
        // The parent detach runs first, and then every OkGo request tagged with this presenter is
        // cancelled; ReferralPresenter runs these two steps in the opposite order.
        OkGo.getInstance().cancelTag(this);
    }


}
