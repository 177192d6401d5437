/*
 * Serves the team member screen with three independent server calls: the current driver's profile,
 * the team fee details and an invitation. loadMemberInfo always shows the locally stored Consignor
 * first and goes to the server only when refresh is true. Results come back to a TeamMemberView.
 * Depending on the call, a failure becomes a toast, a showError call or both. Every request is
 * tagged with the presenter so detach can cancel it.
 */
package com.obdario.yhhd.driver.activity.team;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.DriverInfo;
import com.obdario.yhhd.driver.bean.MemberInfoDetail;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.realm.DaoSession;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.greendao.query.QueryBuilder;

public class TeamMemberPresenter extends BasePresenter<TeamContract.TeamMemberView> {
    /**
     * Obtained once from the application and used only for the Consignor lookup.
     */
    DaoSession daoSession;

    public TeamMemberPresenter(Context context, TeamContract.TeamMemberView view) {
        super(context, view);
        daoSession = HhdApplication.getHApplication().getDaoSession();
    }

    public void loadMemberInfo(boolean refresh) {
        QueryBuilder<Consignor> queryBuilder = daoSession.getConsignorDao().queryBuilder();
        // Matches both the current user id and the current token, so a row stored under a
        // different token gives null here; unique() throws if several rows match.
        Consignor consignor = queryBuilder.where(queryBuilder.and(ConsignorDao.Properties.UserId.eq(HhdApplication.getHApplication().getCurrentUserId()) ,ConsignorDao.Properties.Token.eq(HhdApplication.getHApplication().getToken()))).unique();
        getView().showConsignor(consignor);
        if (refresh) {
            // The user id is appended as a path segment rather than sent as a query parameter,
            // while the token still travels as a query parameter.
            GetRequest request = OkGo.get(ApiUrls.DRIVER_URL + "/" + HhdApplication.getHApplication().getCurrentUserId())
                    .params("token", HhdApplication.getHApplication().getToken())
                    .tag(this);
            request.execute(new JsonCallback<BaseResult<DriverInfo>>() {

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    showLoading("正在获取");
                }

                @Override
                public void onSuccess(BaseResult<DriverInfo> driverInfoBaseResult, Call call, Response response) {
                    onResultSuccess(driverInfoBaseResult, call, response);
                }

                @Override
                public void onAfter(BaseResult<DriverInfo> driverInfoBaseResult, Exception e) {
                    super.onAfter(driverInfoBaseResult, e);
                    onResultAfter(driverInfoBaseResult, e);
                }

                public void onResultSuccess(BaseResult<DriverInfo> driverInfoBaseResult, Call call, Response response) {
                    // A null result or a null response shows nothing and raises no message. A
                    // non-success result that has a body shows the error_get_driver_info toast.
                    if (driverInfoBaseResult != null && driverInfoBaseResult.getResponse() != null) {
                        if (driverInfoBaseResult.isSuccess()) {
                            // The view gets only the memberInfo part of the DriverInfo, not the
                            // whole object.
                            getView().showDriverInfo(driverInfoBaseResult.getResponse().getMemberInfo());
                        } else {
                            showToastRes(R.string.error_get_driver_info);
                        }
                    }
                }

                public void onResultAfter(BaseResult<DriverInfo> driverInfoBaseResult, Exception e) {
                    hideLoading();
                }

            });
        }
    }

    public void loadMemberDetail() {
        // Uses the same team fee endpoint and parameters as the payment screen's loadMemberFee.
        GetRequest request = OkGo.get(ApiUrls.MEMBER_TEAM_FEE_URL)
                .params("invitorId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .tag(this);
        request.execute(new JsonCallback<BaseResult<MemberInfoDetail>>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().onFailure("正在获取");
            }

            @Override
            public void onSuccess(BaseResult<MemberInfoDetail> memberInfoDetailBaseResult, Call call, Response response) {
                onResultSuccess(memberInfoDetailBaseResult, call, response);
            }

            // On a failed request the user sees a toast, and the view also receives the same
            // network error text through showError.
            @Override
            public void onError(Call call, Response response, Exception e) {
                showToastRes(R.string.network_err);
                getView().showError(getContext().getString(R.string.network_err));
            }

            public void onResultSuccess(BaseResult<MemberInfoDetail> memberInfoDetailBaseResult, Call call, Response response) {

                // A non-success result that has a body only raises a toast, while a missing result
                // or body clears the detail by passing null to the view.
                if (memberInfoDetailBaseResult != null && memberInfoDetailBaseResult.getResponse() != null) {
                    if (memberInfoDetailBaseResult.isSuccess()) {
                        getView().showMemberDetail(memberInfoDetailBaseResult.getResponse());
                    } else {
                        showToastRes(R.string.error_get_driver_info);
                    }
                }else {
                    getView().showMemberDetail((MemberInfoDetail)null);
                }
            }

        });
    }

    /**
     * The userId argument is sent as targetUserName, and the current user's own id goes out as
     * userId. A success shows a fixed message; a failure shows the server's message.
     */
    public void inviteMember(String userId) {
        PostRequest request = OkGo.post(ApiUrls.MEMBER_INVITE_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("targetUserName", userId)
                .params("token", HhdApplication.getHApplication().getToken())
                .tag(this);
        request.execute(new JsonCallback<BaseResult>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoading("正在提交");
            }

            @Override
            public void onSuccess(BaseResult driverInfoBaseResult, Call call, Response response) {
                onResultSuccess(driverInfoBaseResult, call, response);
            }

            @Override
            public void onAfter(BaseResult driverInfoBaseResult, Exception e) {
                super.onAfter(driverInfoBaseResult, e);
                onResultAfter(driverInfoBaseResult, e);
            }

            public void onResultSuccess(BaseResult baseResult, Call call, Response response) {
                if (baseResult != null) {
                    if (baseResult.isSuccess()) {
                        showToast("邀请成功");
                    } else {
                        showToast(baseResult.getMsg());
                    }
                }
            }

            public void onResultAfter(BaseResult baseResult, Exception e) {
                hideLoading();
            }

        });
    }

    @Override
    public void detach() {
        super.detach();
        OkGo.getInstance().cancelTag(this);
    }
}
