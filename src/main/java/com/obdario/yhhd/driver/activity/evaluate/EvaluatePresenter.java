/*
 * Drives the order-evaluation screen. Each request is built with OkGo and carries the session
 * token. Its JsonCallback hands the parsed BaseResult to the EvaluateView or shows a toast. Where
 * a request shows progress, onBefore passes a message to the view's onFailure and onAfter clears
 * it with onComplete. fetchOrderInfo stores the order number that reportShare later sends, so
 * reportShare depends on fetchOrderInfo having run first. Every request is tagged with this
 * presenter, which lets detach cancel anything still in flight.
 */
package com.obdario.yhhd.driver.activity.evaluate;

import android.app.Activity;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.EvaluateStatus;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.ShareContent;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.realm.DaoSession;
import com.obdario.yhhd.driver.request.EvaluateCreateRequest;
import com.obdario.yhhd.driver.request.ShareInput;

import okhttp3.Call;
import okhttp3.Response;

public class EvaluatePresenter extends BasePresenter<EvaluateView> {

    private DaoSession daoSession;
    /**
     * Order number remembered by fetchOrderInfo and sent as relationParameter by reportShare; it
     * stays null until fetchOrderInfo runs.
     */
    private String orderNo;

    public EvaluatePresenter(Context context, EvaluateView view) {
        super(context, view);
        daoSession = HhdApplication.getHApplication().getDaoSession();
    }

    public void fetchOrderInfo(String orderNo) {
        this.orderNo = orderNo;
        // Explicit fetches always show progress. With showProgress false the same request runs
        // silently, with no progress message, no error toast and no onComplete.
        requestOrderInfo(orderNo,true);
    }

    private void requestOrderInfo(final String orderNo, final boolean showProgress) {
        // The order number goes both on the end of the detail URL and into the orderNo query
        // parameter.
        GetRequest request = OkGo.get(ApiUrls.ORDER_DETAIL_URL + orderNo)
                .tag(this).params("orderNo", orderNo)
                .params("clientType", 1)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token",HhdApplication.getHApplication().getToken());
        request.tag(this).execute(new JsonCallback<BaseResult<OrderInfo>>(){
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (showProgress)
                getView().onFailure("正在查询");
            }

            @Override
            public void onSuccess(BaseResult<OrderInfo> result, Call call, Response response) {
                // A null result is ignored here. A non-null result that is not a success passes
                // its server message to the view.
                if (result != null && result.isSuccess()) {
                    OrderInfo orderInfo = result.getResponse();
                    getView().showOrderInfo(orderInfo);
                } else if (result != null) {
                    getView().onSuccess(result.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Silent requests swallow network errors entirely.
                if (showProgress) {
                    showToastRes(R.string.network_err);
                    getView().onSuccess(getContext().getString(R.string.network_err));
                }
            }

            @Override
            public void onAfter(BaseResult<OrderInfo> result, Exception e) {
                super.onAfter(result, e);
                if (showProgress) {
                    getView().onComplete();
                    // onAfter receives a null result when the call errored, so a failed request
                    // shows this toast as well as the network-error one.
                    if (result == null || !result.isSuccess()) {
                        showToast("查询失败！");
                    }
                }
            }
        });

    }

    /**
     * Runs without any progress UI. A non-success result shows its message as a toast rather than
     * reaching the view, and a null result does nothing.
     */
    public void loadEvaluateStatus(String orderNo) {
        GetRequest request = OkGo.get(ApiUrls.EVALUATE_STATUS_URL)
                .params("orderNo", orderNo)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("clientType", 1).tag(this);
        request.execute(new JsonCallback<BaseResult<EvaluateStatus>>() {
            @Override
            public void onSuccess(BaseResult<EvaluateStatus> evaluateStatusBaseResult, Call call, Response response) {
                if (evaluateStatusBaseResult != null && evaluateStatusBaseResult.isSuccess()) {
                    getView().showEvaluateStatus(evaluateStatusBaseResult.getResponse());
                } else if (evaluateStatusBaseResult != null) {
                    showToast(evaluateStatusBaseResult.getMsg());
                }
            }
        });
    }

    public void submitEvaluate(EvaluateCreateRequest evaluateCreateRequest) {
        // The token travels in the query string, while the evaluation itself is serialised to a
        // JSON body with a fresh Gson instance.
        PostRequest request = OkGo.post(ApiUrls.EVALUATE_CREATE_URL + "?token=" + HhdApplication.getHApplication().getToken())
                .upJson(new com.google.gson.Gson().toJson(evaluateCreateRequest)).tag(this);

        request.execute(new JsonCallback<BaseResult<EvaluateStatus>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().onFailure("正在处理");
            }

            @Override
            public void onSuccess(BaseResult<EvaluateStatus> evaluateStatusBaseResult, Call call, Response response) {
                if (evaluateStatusBaseResult.isSuccess()) {
                    showToast("处理成功!");
                } else {
                    showToast("处理失败!");
                }
                // The view is told the outcome in both cases and receives the response payload
                // even when isSuccess is false.
                getView().showSubmitResult(evaluateStatusBaseResult.isSuccess(), evaluateStatusBaseResult.getResponse());
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToastRes(R.string.network_err);
            }

            @Override
            public void onAfter(BaseResult<EvaluateStatus> evaluateStatusBaseResult, Exception e) {
                super.onAfter(evaluateStatusBaseResult, e);
                // onComplete runs after both success and error, closing the progress started in
                // onBefore.
                getView().onComplete();
            }
        });
    }

    /**
     * 上报当前订单的分享记录，成功后关闭当前页面
     */
    public void reportShare() {
        // shareType and clientType are both 1, as in loadShareContent. relationParameter comes
        // from the stored orderNo, so it is null unless fetchOrderInfo ran first.
        ShareInput input = new ShareInput();
        input.userId = HhdApplication.getHApplication().getCurrentUserId();
        input.clientType = 1;
        input.relationParameter = orderNo;
        input.shareType = 1;

        PostRequest request = OkGo.post(ApiUrls.EVALUATE_SHARE_CALLBACK_URL + "?token=" + HhdApplication.getHApplication().getToken())
                .upJson(new com.google.gson.Gson().toJson(input)).tag(this);

        request.execute(new JsonCallback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult baseResult, Call call, Response response) {
                // The result body is not inspected, so any parsed response counts as shared. The
                // page closes only when the presenter's context is an Activity.
                showToast("分享成功！");
                if (getContext() instanceof Activity)
                    ((Activity) getContext()).finish();
            }
        });
    }

    public void loadShareContent(String relationParameter) {
        ShareInput input = new ShareInput();
        input.userId = HhdApplication.getHApplication().getCurrentUserId();
        input.clientType = 1;
        // Unlike reportShare, the relation parameter is supplied by the caller rather than taken
        // from the stored orderNo.
        input.relationParameter = relationParameter;
        input.shareType = 1;
        PostRequest request = OkGo.post(ApiUrls.EVALUATE_SHARE_URL + "?token=" + HhdApplication.getHApplication().getToken())
                .upJson(new com.google.gson.Gson().toJson(input)).tag(this);
        request.execute(new JsonCallback<BaseResult<ShareContent>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().onFailure("正在获取");
            }

            @Override
            public void onSuccess(BaseResult<ShareContent> shareContentStatusBaseResult, Call call, Response response) {
                // There are three outcomes: content goes to the view, a failed result toasts its
                // server message, and a null result toasts a generic failure.
                if (shareContentStatusBaseResult != null && shareContentStatusBaseResult.isSuccess()) {
                    getView().showShareContent(shareContentStatusBaseResult.getResponse());
                } else if (shareContentStatusBaseResult != null) {
                    showToast(shareContentStatusBaseResult.getMsg());
                } else {
                    showToast("获取失败!");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToastRes(R.string.network_err);
            }

            @Override
            public void onAfter(BaseResult<ShareContent> shareContentStatusBaseResult, Exception e) {
                super.onAfter(shareContentStatusBaseResult, e);
                getView().onComplete();
            }
        });
    }

    @Override
    public void detach() {
        super.detach();
        //取消所有未完成的请求
        OkGo.getInstance().cancelTag(this);
    }
}
