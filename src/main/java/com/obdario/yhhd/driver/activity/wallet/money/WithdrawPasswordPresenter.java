/*
 * Sets or checks the user's withdrawal password on the server. The user id, token and password all
 * come from a SetWithdrawRequest rather than from the application object. setWithdrawPassword
 * sends a PUT and checkWithdrawPassword a POST, both with the three values as parameters. Both
 * show a loading indicator before the request and hide it afterwards. Neither overrides onError,
 * so only a parsed reply reaches showPasswordResult, carrying the server's success flag and
 * message.
 */
package com.obdario.yhhd.driver.activity.wallet.money;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.activity.wallet.pwd.WithdrawPasswordView;
import com.obdario.yhhd.driver.request.SetWithdrawRequest;

import okhttp3.Call;
import okhttp3.Response;

public class WithdrawPasswordPresenter extends BasePresenter<WithdrawPasswordView> {

    public WithdrawPasswordPresenter(Context context, WithdrawPasswordView view) {
        super(context, view);
    }

    /**
     * Sends the new password with a PUT. The outcome goes to showPasswordResult along with the
     * server's message.
     */
    public void setWithdrawPassword(SetWithdrawRequest request) {
        OkGo.<BaseResult>put(ApiUrls.WITHDRAW_PASSWORD_URL)
                .params("userId", request.getUserId())
                .params("token", request.getToken())
                .params("withdrawPassword", request.getWithdrawPassword())
                .execute(new JsonCallback<BaseResult>() {
                    // This callback parameter shadows the method's SetWithdrawRequest; inside the
                    // callback, request is the OkGo request.
                    @Override public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        getView().showPasswordResult(result.isSuccess(), result.getMsg());
                    }

                    @Override public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        getView().hideLoading();
                    }
                });
    }

    /**
     * Verifies the password, sent in a POST body. Both this and setWithdrawPassword report
     * through showPasswordResult, so the view must know which call it started.
     */
    public void checkWithdrawPassword(SetWithdrawRequest request) {
        OkGo.<BaseResult>post(ApiUrls.CHECK_WITHDRAW_PASSWORD_URL)
                .params("userId", request.getUserId())
                .params("token", request.getToken())
                .params("withdrawPassword", request.getWithdrawPassword())
                .execute(new JsonCallback<BaseResult>() {
                    // Same shadowing as in setWithdrawPassword: request here is the OkGo request,
                    // not the SetWithdrawRequest.
                    @Override public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        getView().showPasswordResult(result.isSuccess(), result.getMsg());
                    }

                    // Hides the indicator whichever way the check ended, so a failed check does
                    // not leave the screen blocked.
                    @Override public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        getView().hideLoading();
                    }
                });
    }
}
