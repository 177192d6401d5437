/*
 * Backs the withdrawal screen. It loads the account summary, submits withdrawals through two
 * different endpoints and binds a payment account. Each action sends one request built from the
 * current user id and token, shows a loading indicator in onBefore and hides it in onAfter. Each
 * then reports the server's success flag and message to a view callback. Requests from
 * loadAccountInfo, withdraw and applyWithdraw are tagged with this presenter, so detach cancels
 * any of them still in flight.
 */
package com.obdario.yhhd.driver.activity.wallet.money;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.WithdrawContract.WithdrawActivityView;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.ApplyVO;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.PayInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

public class WithdrawPresenter extends BasePresenter<WithdrawActivityView> {
    public WithdrawPresenter(Context context, WithdrawActivityView view) {
        super(context, view);
    }

    public void loadAccountInfo() {
        OkGo.<BaseResult<AccountInfo>>get(ApiUrls.ACCOUNT_URL+"/"+ HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("clientType", "1")
                .tag(this)
                .execute(new JsonCallback<BaseResult<AccountInfo>>() {
                    @Override public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在查询");
                    }

                    @Override
                    public void onSuccess(BaseResult<AccountInfo> result, Call call, Response response) {
                        // The success flag is not checked; the view gets the payload as returned.
                        getView().showAccountInfo(result.getResponse());
                    }

                    // On a network or parse failure the view gets a toast plus null, its signal
                    // that no account data arrived.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                        getView().showAccountInfo(null);
                    }

                    @Override public void onAfter(BaseResult<AccountInfo> result, Exception e) {
                        super.onAfter(result, e);
                        getView().hideLoading();
                    }
                });
    }

    public void withdraw(int amount, String withdrawPassword) {
        // The user id appears twice, once in the path built as ACCOUNT_SUB_URL + id +
        // "/withdrawals" and once as a parameter. Amount, password and client type are sent as
        // plain parameters.
        OkGo.<BaseResult>put(ApiUrls.ACCOUNT_SUB_URL+ HhdApplication.getHApplication().getCurrentUserId()+"/withdrawals")
                .params("token", HhdApplication.getHApplication().getToken())
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("amount", amount)
                .params("withdrawPassword", withdrawPassword)
                .params("clientType", "1")
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        // Both withdraw and applyWithdraw report through showWithdrawResult, so
                        // the view cannot tell from the callback which one answered.
                        getView().showWithdrawResult(result.isSuccess(),result.getMsg());
                    }

                    @Override public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        getView().hideLoading();
                    }
                });
    }
    /**
     * 申请提现
     */
    public void applyWithdraw(int amount, String withdrawPassword, int channelId) {
        // Builds the JSON body field by field: amount, password, payout channel, user id and
        // client type 1. The form requests send the same client type as the string "1".
        ApplyVO applyVO = new ApplyVO();
        applyVO.amount = amount;
        applyVO.withdrawPassword = withdrawPassword;
        applyVO.channelId = channelId;
        applyVO.userId = HhdApplication.getHApplication().getCurrentUserId();
        applyVO.clientType = 1;
        // Only the token goes in the query string; everything else travels in the ApplyVO
        // serialized with Gson.
        OkGo.<BaseResult>put(ApiUrls.WITHDRAWALS_NEW_URL+"?token="+ HhdApplication.getHApplication().getToken())
                .upJson(new com.google.gson.Gson().toJson(applyVO))
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        getView().showWithdrawResult(result.isSuccess(), result.getMsg());
                    }

                    @Override public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        getView().hideLoading();
                    }
                });
    }

    /**
     * payInfo is final so the callback can hand it back to the view along with the result.
     */
    public void bindPayAccount(final PayInfo payInfo) {
        // This request is not tagged, so detach does not cancel a bind that is still running.
        OkGo.<BaseResult>put(ApiUrls.WECHAT_BIND_URL)
                .params("token", HhdApplication.getHApplication().getToken())
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("weUserId", payInfo.getWeUserId())
                .params("weNickName", payInfo.getWeNickName())
                .execute(new JsonCallback<BaseResult>() {
                    @Override public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        getView().showWechatBindResult(result.isSuccess(), result.getMsg(), payInfo);
                    }

                    @Override public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        getView().hideLoading();
                    }
                });
    }

    /**
     * Cancels every request tagged with this presenter after the base detach. Without this step, a
     * late reply would still run its callbacks against the view.
     */
    @Override public void detach() {
        super.detach();
        OkGo.getInstance().cancelTag(this);
    }
}
