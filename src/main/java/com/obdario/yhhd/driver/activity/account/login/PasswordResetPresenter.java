/*
 * Sends a password reset for a user name as a PUT and passes the server's verdict to the
 * PasswordResetView. A progress indicator shows while it waits. The request is tagged with this
 * presenter so that detach can cancel it.
 */
package com.obdario.yhhd.driver.activity.account.login;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.activity.account.contract.PasswordResetView;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;

import okhttp3.Call;
import okhttp3.Response;

public class PasswordResetPresenter extends BasePresenter<PasswordResetView> {
    public PasswordResetPresenter(Context context, PasswordResetView view) {
        super(context, view);
    }

    //重置密码
    public void resetPassword(String userName, String password) {
        // The new password goes as the loginPassword parameter next to the user name.
        OkGo.<BaseResult>put(ApiUrls.USER_PASSWORD_RESET_URL)
                .params("userName", userName)
                .params("loginPassword", password)
                .tag(this).execute(new JsonCallback<BaseResult>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().showProgress("");
            }

            @Override
            public void onSuccess(BaseResult result, Call call, Response response) {
                // Both the success flag and the server message go to the view, which shows the
                // outcome.
                getView().onPasswordSetResult(result.isSuccess(), result.getMsg());
            }

            @Override
            public void onAfter(BaseResult result, Exception e) {
                super.onAfter(result, e);
                getView().hideProgress();
            }
        });
    }

    @Override
    public void detach() {
        // Pending requests are cancelled before the base class detaches.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
