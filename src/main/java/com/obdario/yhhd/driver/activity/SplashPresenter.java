/*
 * Runs the network calls behind the splash screen with OkGo: the version check, the notice check
 * that follows it in background mode, and accepting or refusing a member invite. Every request is
 * tagged with the presenter, so detach cancels all of them at once. Results go to the SplashView
 * returned by getView(). The invite calls show a loading indicator before the request and hide it
 * afterwards.
 */
package com.obdario.yhhd.driver.activity;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PutRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.bean.AppVersionInfo;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.realm.DaoSession;
import com.obdario.yhhd.driver.util.AppUtils;

import okhttp3.Call;
import okhttp3.Response;

public class SplashPresenter extends BasePresenter<SplashView> {

    DaoSession daoSession;

    public SplashPresenter(Context con, SplashView view) {
        super(con, view);
        daoSession = HhdApplication.getHApplication().getDaoSession();
    }

    /**
     * Shows the notice only when the result is non-null, successful and carries a response; any
     * other outcome is dropped silently.
     */
    public void checkNotice() {
        GetRequest getRequest = OkGo.get(ApiUrls.NOTICE_URL).params("clientType", 1).tag(this);
        getRequest.execute(new JsonCallback<BaseResult<NoticeBean>>() {
            @Override
            public void onSuccess(BaseResult<NoticeBean> baseResult, Call call, Response response) {
                handleNotice(baseResult, call, response);
            }

            public void handleNotice(BaseResult<NoticeBean> noticeBeanBaseResult, Call call, Response response) {
                if (noticeBeanBaseResult != null && noticeBeanBaseResult.isSuccess() && noticeBeanBaseResult.getResponse() != null) {
                    getView().showNotice(noticeBeanBaseResult.getResponse());
                }
            }

        });
    }

    /**
     * 检查版本更新
     */
    public void checkVersion(final boolean isBack) {
        // isBack selects the mode. In the foreground the view gets a loading text before the
        // request and onComplete after it. In the background a notice check follows whenever no
        // new version is shown.
        GetRequest getRequest = OkGo.get(ApiUrls.CHECK_UPDATE_URL).params("deviceType", 1).params("clientType", 1).params("versionIndex", AppUtils.getVersionIndex(getContext())).tag(this);
        getRequest.execute(new JsonCallback<BaseResult<AppVersionInfo>>() {
            @Override
            public void onAfter(BaseResult<AppVersionInfo> baseResult, Exception e) {
                finishCheck(baseResult, e);
            }

            @Override
            public void onSuccess(BaseResult<AppVersionInfo> baseResult, Call call, Response response) {
                handleVersion(baseResult, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (!isBack) {
                    getView().onFailure("\u6b63\u5728\u52a0\u8f7d");
                }
            }

            public void handleVersion(BaseResult<AppVersionInfo> result, Call call, Response response) {
                if (result != null && result.isSuccess()) {
                    AppVersionInfo appVersionInfo = result.getResponse();
                    // A null version info counts as up to date. Example: hasNewVersion 0 with
                    // isBack true calls checkNotice, and hasNewVersion 1 shows the version in
                    // either mode. hasNewVersion 0 with isBack false still calls showVersion.
                    boolean isLatestVersion = (null == appVersionInfo || (null != appVersionInfo && appVersionInfo.getHasNewVersion() == 0));
                    if (isLatestVersion && isBack) {
                        // 检查通知
                        checkNotice();
                    } else {
                        getView().showVersion(appVersionInfo);
                    }
                } else {
                    // An unsuccessful or null result shows nothing; in background mode it goes on
                    // to the notice check.
                    if (isBack) {
                        // 检查通知
                        checkNotice();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A transport error is treated like an unsuccessful result: background mode goes
                // on to the notice check.
                if (isBack) {
                    // 检查通知
                    checkNotice();
                }
            }

            public void finishCheck(BaseResult<AppVersionInfo> result, Exception e) {
                // OkGo calls onAfter after both success and error, so in the foreground onComplete
                // follows the loading text sent in onBefore.
                if (!isBack) {
                    getView().onComplete();
                }
            }
        });
    }

    /**
     * Sends the current user's userId and token, together with senderId, in a PUT; the loading
     * indicator is shown in onBefore and hidden in onAfter.
     */
    public void refuseInvite(String senderId) {
        PutRequest putRequest = OkGo.put(ApiUrls.MEMBER_INVITE_DISAGREE_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("senderId", senderId)
                .params("token", HhdApplication.getHApplication().getToken())
                .tag(this);
        putRequest.execute(new JsonCallback<BaseResult>() {
            @Override
            public void onAfter(BaseResult baseResult, Exception e) {
                finishRefuse(baseResult, e);
            }

            @Override
            public void onSuccess(BaseResult baseResult, Call call, Response response) {
                handleRefuseResult(baseResult, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoading("\u6b63\u5728\u5904\u7406");
            }

            public void handleRefuseResult(BaseResult result, Call call, Response response) {
            }

            public void finishRefuse(BaseResult result, Exception e) {
                // Calls JsonCallback's own onAfter before hiding the loading indicator, because
                // this anonymous class overrides onAfter.
                super.onAfter(result, e);
                hideLoading();
            }
        });
    }

    /**
     * Same request shape as refuseInvite, sent to the agree endpoint instead.
     */
    public void agreeInvite(String senderId) {
        PutRequest putRequest = OkGo.put(ApiUrls.MEMBER_INVITE_AGREE_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("senderId", senderId)
                .params("token", HhdApplication.getHApplication().getToken())
                .tag(this);
        putRequest.execute(new JsonCallback<BaseResult>() {
            @Override
            public void onAfter(BaseResult baseResult, Exception e) {
                finishAgree(baseResult, e);
            }

            @Override
            public void onSuccess(BaseResult baseResult, Call call, Response response) {
                handleAgreeResult(baseResult, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoading("\u6b63\u5728\u5904\u7406");
            }

            // The result is ignored, as in refuseInvite.
            public void handleAgreeResult(BaseResult result, Call call, Response response) {
            }

            public void finishAgree(BaseResult result, Exception e) {
                super.onAfter(result, e);
                hideLoading();
            }
        });
    }

    @Override
    public void detach() {
        super.detach();
        // Cancels every request still tagged with this presenter, so none of their callbacks reach
        // a detached view.
        OkGo.getInstance().cancelTag(this);
    }
}
