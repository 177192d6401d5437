/*
 * Runs the main screen's network calls through OkGo and reports results to a MainView.
 * checkAppVersionInfo comes first: when no newer version is reported, or the check fails, it
 * chains into requestNotice, so the view gets either onVersionInfo or a later onNoticeInfo. The
 * invitation accept and refuse calls send PUT requests with the application's current user id and
 * token, and show a loading dialog while each request runs. Every request is tagged with this
 * presenter, so detach can cancel them all together before closing realmHelper.
 */
package com.obdario.yhhd.driver.activity;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.bean.VersionInfo;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.config.NetApi;
import com.obdario.yhhd.driver.okgocallback.JsonCallback;
import com.obdario.yhhd.driver.realm.RealmHelper;
import com.obdario.yhhd.driver.utils.AppInfoUtils;

import okhttp3.Call;
import okhttp3.Response;

public class MainPresenter extends BasePresenter<MainView> {
    /**
     * Created with the presenter and closed in detach.
     */
    RealmHelper realmHelper = new RealmHelper();
    public MainPresenter(Context context, MainView mainview) {
        super(context, mainview);
    }

    public void requestNotice(){
        // The view gets the notice only when the result is successful and has a body. A failed
        // result, an empty body or a request error reports null instead.
        OkGo.get(NetApi.SYSTEM_NOTICE)
                .params("clientType",1)
                .tag(MainPresenter.this)
                .execute(new JsonCallback<BaseResult<NoticeBean>>() {
                    @Override
                    public void onSuccess(BaseResult<NoticeBean> result, Call call, Response response) {
                        if(result.isSuccess() && result.getResponse() != null){
                            getView().onNoticeInfo(result.getResponse());
                        }else {
                            getView().onNoticeInfo(null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        getView().onNoticeInfo(null);

                    }
                });
    }

    /***
     * 检测版本
     */
    public void checkAppVersionInfo() {
        // Sends the installed app version code as versionIndex, along with deviceType 1 and
        // clientType 1.
        OkGo.get(NetApi.CHECK_UDPATE)
                .params("deviceType",1)
                .params("clientType",1)
                .params("versionIndex",AppInfoUtils.getAppVersionCode(getContext()))
                .tag(MainPresenter.this)
                .execute(new JsonCallback<BaseResult<VersionInfo>>() {
                    @Override
                    public void onSuccess(BaseResult<VersionInfo> result, Call call, Response response) {
                        // A missing or failed result falls back to the notice request, so the
                        // notice is still requested when the update check gives no answer.
                        if(result == null || !result.isSuccess()){
                            requestNotice();
                            return;
                        }
                        VersionInfo appInfo = result.getResponse();
                        // Any nonzero hasNewVersion counts as an update. For example, 0 leads to
                        // requestNotice, while 1 leads to onVersionInfo, and the notice is not
                        // requested in that branch.
                        if(appInfo != null && appInfo.hasNewVersion != 0){
                            getView().onVersionInfo(appInfo);
                        }else {
                            requestNotice();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Request errors also fall through to the notice request.
                        requestNotice();
                    }
                });
    }

    /***
     * 拒绝邀请
     * @param senderId
     */
    public void refuseInvition(String senderId){
        // Sends the current user id and token from the application, together with the sender of
        // the invitation.
        OkGo.put(NetApi.DISAGREE_INVITE)
                .params("userId",HhdApplication.getApplication().getCurrentUserId())
                .params("senderId",senderId)
                .params("token",HhdApplication.getApplication().getToken())
                .tag(MainPresenter.this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The loading dialog opens before the request goes out and is closed in
                        // onAfter.
                        showDialogLoading("正在处理");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        // OkGo calls onAfter after either success or error, so the dialog is
                        // dismissed in both cases.
                        dismissDialogLoading();
                    }
                });

    }

    /***
     * 同意邀请
     * @param senderId
     */
    public void agreeInvition(String senderId){
        // Uses the same parameters and dialog handling as refuseInvition, but against the
        // AGREE_INVITE endpoint.
        OkGo.put(NetApi.AGREE_INVITE)
                .params("userId",HhdApplication.getApplication().getCurrentUserId())
                .params("senderId",senderId)
                .params("token",HhdApplication.getApplication().getToken())
                .tag(MainPresenter.this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showDialogLoading("正在处理");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        dismissDialogLoading();
                    }
                });

    }

    @Override
    public void detach() {
        super.detach();
        // Cancels every request tagged with this presenter so that no callback reaches a detached
        // view. The Realm helper is closed after that.
        OkGo.getInstance().cancelTag(MainPresenter.this);
        realmHelper.close();
    }
}
