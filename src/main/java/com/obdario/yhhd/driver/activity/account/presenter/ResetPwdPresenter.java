/*
 * Sends a password reset for a user name and reports the server's success flag and message to the
 * ResetPwdView, showing a loading dialog while the request runs.
 */
package com.obdario.yhhd.driver.activity.account.presenter;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.activity.account.AccountView;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.config.NetApi;
import com.obdario.yhhd.driver.okgocallback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class ResetPwdPresenter extends BasePresenter<AccountView.ResetPwdView> {
    public ResetPwdPresenter(Context context, AccountView.ResetPwdView view) {
        super(context, view);
    }

    /**
     * A PUT carrying the user name and new password; the view gets the result only when a response
     * is parsed, while onAfter closes the dialog either way.
     */
    public void requestResetPwd(String userName, String pwd) {
        OkGo.<BaseResult>put(NetApi.RESET_LOGIN_PWD)
                .params("userName", userName)
                .params("loginPassword", pwd)
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        getView().onResetPwdResult(baseResult.isSuccess(), baseResult.getMsg());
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
        // Cancels the tagged request before the base class detaches, so a pending reset is stopped
        // when the screen goes away.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
