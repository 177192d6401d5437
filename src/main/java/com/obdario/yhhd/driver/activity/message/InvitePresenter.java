/*
 * Loads the invite summary with a GET to USER_PULLNEW_URL carrying the current user id, clientType
 * 1 and token. The request is tagged with this presenter so detach can cancel it. onBefore passes
 * a loading text to the view's onFailure, onSuccess sends the response body to showInvite or shows
 * a failure toast, and onAfter calls onComplete.
 */
package com.obdario.yhhd.driver.activity.message;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.InviteBean;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

public class InvitePresenter extends BasePresenter<MessageContracts.InviteView> {

    public InvitePresenter(Context context , MessageContracts.InviteView v) {
        super(context, v);
    }

    /**
     * Fetches the invite summary and hands it to showInvite.
     */
    public void loadInvite() {
        GetRequest request= OkGo.get(ApiUrls.USER_PULLNEW_URL)
                        .params("userId" , HhdApplication.getHApplication().getCurrentUserId())
                        .params("clientType", 1)
                        .params("token", HhdApplication.getHApplication().getToken());
                request.tag(this)
                .execute(new JsonCallback<BaseResult<InviteBean>>() {
                    @Override
                    public void onSuccess(BaseResult<InviteBean> result, Call call, Response response) {
                        // Both a null result and a result that reports failure show the same "load
                        // failed" toast.
                        if (result != null && result.isSuccess()) {
                            // getResponse() may still be null here; showInvite checks for that.
                            getView().showInvite(result.getResponse());
                        } else {
                            showToast("加载失败！");
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The loading text goes to onFailure before the request is sent.
                        getView().onFailure("正在加载");
                    }

                    @Override
                    public void onAfter(BaseResult<InviteBean> result, Exception e) {
                        super.onAfter(result, e);
                        // Called after the request ends, whatever the outcome.
                        getView().onComplete();
                    }
                });
    }

    @Override
    public void detach() {
        // Pending requests tagged with this presenter are cancelled before the base class detaches
        // the view.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
