/*
 * Sends the deposit requests for the current user through OkGo and turns each response into
 * DepositView calls. loadDeposit fetches the deposit record and hands it to showDeposit.
 * payDeposit and requestRefund report through showResult: 1 means a successful payment, 0 a
 * successful refund, and -1 a rejection from the server. Every request carries the current user id
 * and token from the application object and is tagged with this presenter, so detach can cancel
 * whatever is still pending. Each request's onAfter ends by calling onComplete on the view.
 */
package com.obdario.yhhd.driver.activity.earnest;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.DepositInfo;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;
import okhttp3.Response;

public class DepositPresenter extends BasePresenter<DepositContract.DepositView> {

    public DepositPresenter(Context context, DepositContract.DepositView view) {
        super(context, view);
    }

    /**
     * Issues a GET for the deposit record and passes result.getResponse() straight to showDeposit
     * without a null check; DispostActivity.showDeposit ignores a null record.
     */
    public void loadDeposit() {
        String url = ApiUrls.DEPOSIT_INFO_URL;

        OkGo.get(url)
                .tag(this)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .tag(this)
                .execute(new JsonCallback<BaseResult<DepositInfo>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().onFailure("正在查询");
                    }

                    @Override
                    public void onSuccess(BaseResult<DepositInfo> result, Call call, Response response) {
                        DepositInfo deposit = result.getResponse();
                        getView().showDeposit(deposit);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                        getView().onSuccess(getContext().getString(R.string.network_err));
                    }

                    @Override
                    public void onAfter(BaseResult<DepositInfo> depositInfoBaseResult, Exception e) {
                        super.onAfter(depositInfoBaseResult, e);
                        // OkGo runs onAfter after either onSuccess or onError, so the view's
                        // onComplete is reached on both paths.
                        getView().onComplete();
                    }
                });
    }


    /**
     * Issues a PUT to pay the deposit. A null result leads to no showResult call, leaving only the
     * onComplete from onAfter.
     */
    public void payDeposit() {
        String url = ApiUrls.DEPOSIT_PAY_URL;
        OkGo.put(url)
                .tag(this)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().onFailure("正在查询");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        if (result != null) {
                            // Code 1 marks a successful payment; DispostActivity.showResult treats
                            // only 1 as success and shows any other code as a toast.
                            if (result.isSuccess()) {
                                getView().showResult(1, result.getMsg());
                            } else {
                                getView().showResult(-1, result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network failure only shows a toast; the view gets no showResult for
                        // it.
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        getView().onComplete();
                    }
                });
    }

    /**
     * Issues a PUT carrying reasion as the reason parameter; RefundActivity only calls this with
     * text of six or more characters.
     */
    public void requestRefund(final String reasion) {
        String url = ApiUrls.DEPOSIT_REFUND_URL;
        OkGo.put(url)
                .tag(this)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("reason", reasion)
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().onFailure("正在退款");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                // Code 0 marks a successful refund, and RefundActivity.showResult
                                // waits for that code before it closes.
                                getView().showResult(0, result.getMsg());
                                // Besides the view callback, a MessageEvent tagged Dispost with
                                // arg1 set to 0 is posted on the default EventBus, so any
                                // subscriber there learns of the refund.
                                MessageEvent event = new MessageEvent("Dispost");
                                event.arg1 = 0L;
                                EventBus.getDefault().post(event);
                            } else {
                                getView().showResult(-1, result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        getView().onComplete();
                    }
                });
    }

    @Override
    public void detach() {
        super.detach();
        // Every builder above tags its request with this presenter, so cancelTag(this) cancels
        // each request still pending once the view detaches.
        OkGo.getInstance().cancelTag(this);
    }
}
