/*
 * Sets and checks a user's withdrawal password. Each call takes the user id, token and password
 * from a SetWithdrawRequest and sends them as form fields. Both calls report the server's success
 * flag and message through the same showRequestResult method, with loading shown before the call
 * and dismissed after it. Neither request is tagged.
 */
package com.obdario.yhhd.driver.activity.wallet.presenter;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.activity.wallet.pwd.WithdrawPwdView;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.config.NetApi;
import com.obdario.yhhd.driver.okgocallback.JsonCallback;
import com.obdario.yhhd.driver.request.SetWithdrawRequest;

import okhttp3.Call;
import okhttp3.Response;

public class WithdrawPwdPresenter extends BasePresenter<WithdrawPwdView> {

    public WithdrawPwdPresenter(Context context, WithdrawPwdView view) {
        super(context, view);
    }

    /**
     * Stores the password with a PUT carrying the same three fields that checkWithdrawPwd sends.
     */
    public void setWithdrawPwd(SetWithdrawRequest request){
        OkGo.<BaseResult>put(NetApi.WITHDRAW_PWD)
                .params("userId",request.getUserId())
                .params("token",request.getToken())
                .params("withdrawPassword",request.getWithdrawPassword())
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // In this callback, request is OkGo's BaseRequest, which shadows the
                        // method's SetWithdrawRequest parameter.
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        // The success flag and message go to the view as received.
                        getView().showRequestResult(baseResult.isSuccess(),baseResult.getMsg());
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        // OkGo runs onAfter whether the call succeeded or failed, so loading is
                        // dismissed in both cases.
                        super.onAfter(baseResult, e);
                        getView().dismissLoading();
                    }
                });
    }

    /**
     * Checks the password with a POST, so the password and token travel in the body, not the URL.
     */
    public void checkWithdrawPwd(SetWithdrawRequest request) {
        OkGo.<BaseResult>post(NetApi.CHECK_WITHDRAW_PWD)
                .params("userId", request.getUserId())
                .params("token", request.getToken())
                .params("withdrawPassword", request.getWithdrawPassword())
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // Here too, request means the BaseRequest, not the SetWithdrawRequest
                        // argument.
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        // The view learns the result through the same method as setWithdrawPwd.
                        getView().showRequestResult(baseResult.isSuccess(), baseResult.getMsg());
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        // Dismisses loading whichever way the check ended.
                        getView().dismissLoading();
                    }
                });
    }
}
