/*
 * Sends the current driver's wallet requests and reports each outcome to the WithdrawView:
 * fetching the account, submitting a withdrawal as form fields or as a JSON body, and binding a
 * WeChat identity. Every call reads the user id and token from HhdApplication at call time rather
 * than caching them. Every call brackets its network round trip with showLoading and
 * dismissLoading. Requests other than bindWechat are tagged with the presenter, so detach can
 * cancel them together.
 */
package com.obdario.yhhd.driver.activity.wallet.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.ViewContact;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.ApplyVO;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.PayInfo;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.config.NetApi;
import com.obdario.yhhd.driver.okgocallback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class WithdrawPresenter extends BasePresenter<ViewContact.WithdrawView> {

    public WithdrawPresenter(Context context, ViewContact.WithdrawView view) {
        super(context, view);
    }

    public void getAccountInfo(){
        // The user id is a path segment after a slash: with GET_ACCOUNT ".../account" and user id
        // 42 the request goes to ".../account/42".
        OkGo.<BaseResult<AccountInfo>>get(NetApi.GET_ACCOUNT + "/" + HhdApplication.getApplication().getCurrentUserId())
                .params("token", HhdApplication.getApplication().getToken())
                .params("clientType","1")
                .tag(this)
                .execute(new JsonCallback<BaseResult<AccountInfo>>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Runs before the request is sent, so the spinner is up for the whole
                        // round trip.
                        getView().showLoading("正在查询");
                    }

                    @Override
                    public void onSuccess(BaseResult<AccountInfo> result, Call call, Response response) {
                        // The payload inside BaseResult goes to the view unchanged; the success
                        // flag is not checked here.
                        getView().onGetAccountInfo(result.getResponse());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToast(R.string.network_err);
                        // The view gets null on a network error, so onGetAccountInfo must treat
                        // null as "no account data".
                        getView().onGetAccountInfo(null);
                    }

                    @Override
                    public void onAfter(BaseResult<AccountInfo> result, Exception e) {
                        // OkGo calls onAfter once the request ends, whether it succeeded or
                        // failed, so dismissing here covers both outcomes.
                        super.onAfter(result, e);
                        getView().dismissLoading();
                    }
                });
    }

    /**
     * The form-field variant puts the user id both in the path and in a "userId" field, alongside
     * amount, password and clientType "1".
     */
    public void requestWithdraw(int money,String pwd){
        OkGo.<BaseResult>put(NetApi.PUT_WITHDRAW + "/" + HhdApplication.getApplication().getCurrentUserId() + "/withdrawals")
                .params("token", HhdApplication.getApplication().getToken())
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("amount", money)
                .params("withdrawPassword", pwd)
                .params("clientType","1")
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        // Only the server's success flag and message are passed on; the view
                        // decides what to show.
                        getView().onWithdrawResult(result.isSuccess(),result.getMsg());
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        getView().dismissLoading();
                    }
                });
    }

    /**
     * The JSON variant fills an ApplyVO and sends it as the body; bankId travels as channelId.
     */
    public void requestWithdraw(int money, String pwd, int bankId) {
        ApplyVO apply = new ApplyVO();
        apply.amount = money;
        apply.withdrawPassword = pwd;
        apply.channelId = bankId;
        apply.userId = HhdApplication.getApplication().getCurrentUserId();
        apply.clientType = 1;

        // Only the token goes in the query string, because upJson makes the Gson-serialised
        // ApplyVO the whole request body.
        OkGo.<BaseResult>put(NetApi.PUT_WITHDRAW_NEW + "?token=" + HhdApplication.getApplication().getToken())
                .upJson(new Gson().toJson(apply))
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        getView().onWithdrawResult(result.isSuccess(),result.getMsg());
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        getView().dismissLoading();
                    }
                });
    }

    /**
     * payInfo is final so the callback can hand the same object back to onBindWeChat. This request
     * has no tag, so cancelTag in detach does not reach it.
     */
    public void bindWechat(final PayInfo payInfo){
        OkGo.<BaseResult>put(NetApi.BINF_WECHAT)
                .params("token", HhdApplication.getApplication().getToken())
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("weUserId", payInfo.getWeUserId())
                .params("weNickName", payInfo.getWeNickName())
                .execute(new JsonCallback<BaseResult>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        getView().onBindWeChat(result.isSuccess(),result.getMsg(), payInfo);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        getView().dismissLoading();
                    }
                });
    }


    @Override
    public void detach() {
        super.detach();
        // Cancels every pending request tagged with this presenter after the base class detaches.
        OkGo.getInstance().cancelTag(this);
    }
}
