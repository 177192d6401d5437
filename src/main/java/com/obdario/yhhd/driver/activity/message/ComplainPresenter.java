/*
 * Sends one complaint for an order as a PUT to COMPLAIN_CREATE_URL with the order number, the
 * joined complaint text, clientType 1, and the current user id and token. The request is tagged
 * with this presenter so detach can cancel it. The callback drives the view in order: onBefore
 * passes an in-progress text to onFailure, onSuccess calls showComplaint or shows the server
 * message, onError shows the network error string, and onAfter calls onComplete.
 */
package com.obdario.yhhd.driver.activity.message;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PutRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Submits an order complaint and reports back through ComplainView.
 */
public class ComplainPresenter extends BasePresenter<MessageContracts.ComplainView>{

    public ComplainPresenter(Context context , MessageContracts.ComplainView v) {
        super(context, v);
    }

    public void submitComplaint(String orderNo , String content) {
        // The tag set here and again below is the same presenter, which is the key detach cancels
        // by.
        PutRequest request = OkGo.put(ApiUrls.COMPLAIN_CREATE_URL).tag(this)
                        .params("orderNo", orderNo)
                        .params("content", content)
                        .params("clientType", 1)
                        .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                        .params("token", HhdApplication.getHApplication().getToken());
        request.tag(this)
                .execute(new JsonCallback<BaseResult>(){
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // onFailure is handed the in-progress text before the request goes out;
                        // the view decides how to show it.
                        getView().onFailure("正在处理");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        // A null result shows nothing here; only a non-null failed result shows
                        // its message.
                        if (result != null && result.isSuccess()) {
                            getView().showComplaint(content);
                        }  else if (result != null) {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        // Runs once the request has finished, so the view's onComplete follows
                        // both success and error.
                        getView().onComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }
                });
    }

    @Override
    public void detach() {
        // Cancels any pending request tagged with this presenter before detaching, so its
        // callbacks do not reach a detached view.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
