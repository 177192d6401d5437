/*
 * Fetches the driver's wallet account and binds a WeChat payout account over HTTP, reporting each
 * outcome to a WithdrawContract.AccountView. Both requests take the token and user id from the
 * application object and run asynchronously through OkGo with a JsonCallback. For each request,
 * onBefore pushes a message into the view's onFailure before sending, onSuccess hands the parsed
 * result to a helper, and onAfter calls the callback's own onAfter and then the view's onComplete,
 * so the view can pair its start and finish handling.
 */
package com.obdario.yhhd.driver.activity.wallet;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.PayInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

public class AccountPresenter extends BasePresenter<WithdrawContract.AccountView> {

    public AccountPresenter(Context context, WithdrawContract.AccountView contextCallback) {
        super(context, contextCallback);
    }

    /**
     * The user id goes into the URL path, and the token and clientType go in as query parameters;
     * for user 42 the path ends in "/42".
     */
    public void loadAccountInfo() {
        OkGo.get(ApiUrls.ACCOUNT_URL + "/" + HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("clientType", "1")
                .execute(new JsonCallback<BaseResult<AccountInfo>>() {
                    @Override
                    public void onSuccess(BaseResult<AccountInfo> result, Call call, Response response) {
                        handleAccountResult(result, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().onFailure("正在加载");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request hands null to showAccountInfo, which WithdrawActivity
                        // treats as a failed load and closes its screen.
                        getView().showAccountInfo(null);
                    }

                    @Override
                    public void onAfter(BaseResult<AccountInfo> result, Exception e) {
                        finishAccountLoad(result,e);
                    }

                    public void handleAccountResult(BaseResult<AccountInfo> accountInfoBaseResult, Call call, Response response) {
                        // A response whose isSuccess is false leaves the view untouched; only
                        // onAfter's onComplete reaches it.
                        if (accountInfoBaseResult.isSuccess()) {
                            getView().showAccountInfo(accountInfoBaseResult.getResponse());
                        }
                    }

                    // Runs the JsonCallback's own onAfter first, then signals completion to the
                    // view.
                    public void finishAccountLoad(BaseResult<AccountInfo> accountInfoBaseResult, Exception e) {
                        super.onAfter(accountInfoBaseResult,e);
                        getView().onComplete();
                    }
                });
    }

    public void bindWechatAccount(final PayInfo payInfo){
        OkGo.put(ApiUrls.WECHAT_BIND_URL)
                .params("token",HhdApplication.getHApplication().getToken())
                .params("userId",HhdApplication.getHApplication().getCurrentUserId())
                .params("weUserId",payInfo.getWeUserId())
                .params("weNickName",payInfo.getWeNickName())
                .execute(new JsonCallback() {
                    @Override
                    public void onSuccess(Object result, Call call, Response response) {
                        // The raw JsonCallback delivers the parsed body as Object, so it is cast
                        // to BaseResult here and again in onAfter.
                        BaseResult baseResult = (BaseResult) result;
                        handleBindResult(baseResult, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().onFailure("");
                    }

                    @Override
                    public void onAfter(Object result, Exception e) {
                        BaseResult baseResult = (BaseResult) result;
                        finishBind(baseResult, e);
                    }

                    public void handleBindResult(BaseResult baseResult, Call call, Response response) {
                        // Success and failure both go to the view with the server message, and the
                        // PayInfo that was sent is passed back so the view can store it without
                        // reloading.
                        getView().showWechatBindResult(baseResult.isSuccess(),baseResult.getMsg(), payInfo);
                    }
                    public void finishBind(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult,e);
                        getView().onComplete();
                    }
                });
    }
}
