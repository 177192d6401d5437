/*
 * Loads and submits the user's referrer mobile number for a ReferralView. Both methods send an
 * OkGo request carrying the current user id and token from HhdApplication, tagged with the
 * presenter, and report back through showReferral or showCommitResult. Each request starts by
 * calling the view's onFailure and ends with the JsonCallback default onAfter followed by
 * onComplete. detach cancels any requests still tagged with this presenter before running the
 * parent detach.
 */
package com.obdario.yhhd.driver.activity.referral;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

public class ReferralPresenter extends BasePresenter<ReferralView> {

    public ReferralPresenter(Context context, ReferralView resultCallback) {
        super(context, resultCallback);
    }

    /**
     * 查询用户推荐人
     */
    public void loadReferral() {
        OkGo.get(ApiUrls.USER_RECOMMEND_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken()).tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().onFailure("");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        handleSuccess(baseResult, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network errors reach the view as showReferral(false, null), the same
                        // call used for an unsuccessful reply, so the view cannot tell the two
                        // apart.
                        getView().showReferral(false, null);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        handleComplete(baseResult, e);
                    }

                    public void handleSuccess(BaseResult baseResult, Call call, Response response) {
                        // A null reply reports nothing. A successful one passes the response
                        // through toString, or null when there is no response, and the activity
                        // treats null like an empty number and keeps its input panel.
                        if (baseResult != null) {
                            if (baseResult.isSuccess()) {
                                Object res = baseResult.getResponse();
                                getView().showReferral(true, res != null ? baseResult.getResponse().toString() : null);
                            } else {
                                getView().showReferral(false, null);
                            }
                        }
                    }

                    public void handleComplete(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        getView().onComplete();
                    }
                });
    }

    /**
     * 上传推荐码
     */
    public void submitReferral(String mobile) {
        // Submits with POST, sending the number as mobileNumber.
        OkGo.post(ApiUrls.REFERRAL_SUBMIT_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("mobileNumber", mobile).tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().onFailure("");
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        handleSuccess(baseResult, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed submit only shows a toast; showCommitResult is not called, so
                        // the view stays on its input panel.
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        handleComplete(baseResult, e);
                    }


                    public void handleSuccess(BaseResult baseResult, Call call, Response response) {
                        // Success and rejection both reach showCommitResult with the server's
                        // message, and the view uses the flag to decide whether to switch panels.
                        getView().showCommitResult(baseResult.isSuccess(), baseResult.getMsg());
                    }

                    public void handleComplete(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        getView().onComplete();
                    }
                });
    }

    @Override
    public void detach() {
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
