/*
 * Drives the team income screen: a total-income figure plus two lists, the fee detail and the
 * order flow detail, each fetched 10 rows at a time. loadTodayIncome first shows the locally
 * stored Consignor for the current user, then asks the server for the total. The two list loaders
 * follow the same paging rule but keep separate counters, so paging one list never moves the
 * other. All requests are tagged with the presenter and cancelled on detach.
 */
package com.obdario.yhhd.driver.activity.team;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.MemberFeeDetail;
import com.obdario.yhhd.driver.bean.MemberFlowDetail;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.realm.DaoSession;

import okhttp3.Call;
import okhttp3.Response;

public class TeamIncomePresenter extends BasePresenter<TeamContract.TeamIncomeView> {

    /**
     * Zero-based count of full fee-detail pages received; requests send pageNum + 1.
     */
    private int pageNum = 0;
    /**
     * Counter for the flow detail list. It is kept apart from pageNum so the two lists can be
     * paged in any order.
     */
    private int flowPageNum = 0;
    /**
     * Taken from the application once in the constructor and used for the local Consignor lookup.
     */
    DaoSession daoSession;

    public TeamIncomePresenter(Context context, TeamContract.TeamIncomeView view) {
        super(context, view);
        daoSession = HhdApplication.getHApplication().getDaoSession();
    }

    public void loadTodayIncome(){
        // unique() gives null when no row matches the current user, and greenDAO throws if more
        // than one does. The view receives whatever is found, null included, before the network
        // call starts.
        Consignor consignor = daoSession.getConsignorDao().queryBuilder().where(ConsignorDao.Properties.UserId.eq(HhdApplication.getHApplication().getCurrentUserId())).unique();
        getView().showConsignor(consignor);

        GetRequest request = OkGo.get(ApiUrls.MEMBER_TEAM_INCOME_TODAY_URL)
                .params("invitorId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token",HhdApplication.getHApplication().getToken())
                .tag(this);
        request.execute(new JsonCallback<BaseResult<Float>>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoading("正在加载");
            }

            @Override
            public void onSuccess(BaseResult<Float> floatBaseResult, Call call, Response response) {
                onResultSuccess(floatBaseResult, call, response);
            }

            @Override
            public void onAfter(BaseResult<Float> floatBaseResult, Exception e) {
                super.onAfter(floatBaseResult, e);
                onResultAfter(floatBaseResult, e);
            }

            public void onResultSuccess(BaseResult<Float> floatBaseResult, Call call, Response response) {
                // Only a null result is filtered out; the Float passed on can itself be null when
                // the response carries no value.
                if(floatBaseResult != null) {
                    getView().showTotalIncome(floatBaseResult.getResponse());
                }
            }

            public void onResultAfter(BaseResult<Float> floatBaseResult, Exception e) {
                hideLoading();
            }

        });

    }

    /**
     * refresh restarts at the first page; otherwise the request asks for the page after the last
     * full one. time goes to the server unchanged.
     */
    public void loadFeeDetail(String time, boolean refresh) {
        if (refresh) {
            pageNum = 0;
        }
        GetRequest request = OkGo.get(ApiUrls.MEMBER_TEAM_FEE_DETAIL_URL)
                .params("invitorId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("pageNum", pageNum + 1)
                .params("time", time)
                .params("pageSize", 10)
                .tag(this);
        request.execute(new JsonCallback<BaseResult<MemberFeeDetail>>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().onFailure("正在加载");
            }

            @Override
            public void onSuccess(BaseResult<MemberFeeDetail> memberFeeDetailBaseResult, Call call, Response response) {
                onResultSuccess(memberFeeDetailBaseResult, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A request that fails ends the list's refresh or load-more as a failed result does.
                handleFeeDetail(null);
            }

            @Override
            public void onAfter(BaseResult<MemberFeeDetail> memberFeeDetailBaseResult, Exception e) {
                super.onAfter(memberFeeDetailBaseResult, e);
                onResultAfter(memberFeeDetailBaseResult, e);
            }

            public void onResultSuccess(BaseResult<MemberFeeDetail> memberFeeDetailBaseResult, Call call, Response response) {
                if (memberFeeDetailBaseResult != null) {
                    handleFeeDetail(memberFeeDetailBaseResult);
                }
            }

            public void onResultAfter(BaseResult<MemberFeeDetail> memberFeeDetailBaseResult, Exception e) {
                hideLoading();
            }

        });
    }

    private void handleFeeDetail(BaseResult<MemberFeeDetail> memberFeeDetailBaseResult) {
        if (memberFeeDetailBaseResult != null && memberFeeDetailBaseResult.isSuccess() && memberFeeDetailBaseResult.getResponse() != null) {
            // Worked example: after a refresh pageNum is 0 and the reply reports a page size of
            // 10. The view receives pageNum 0, then pageNum becomes 1, so the next load-more asks
            // for page 2. A reported size of 4 would leave pageNum at 0.
            if (memberFeeDetailBaseResult.getResponse().getDetail().getPageSize() > 0) {
                getView().showFeeDetail(
                        memberFeeDetailBaseResult.getResponse().getDetail().getTarget(),
                        pageNum,
                        memberFeeDetailBaseResult.getResponse().getDetail().getTotal(),
                        memberFeeDetailBaseResult.getResponse().getTotalIncome());
                if (memberFeeDetailBaseResult.getResponse().getDetail().getPageSize() >= 10) {
                    ++pageNum;
                }
            }
            else {
                // An empty page still carries the server's total income, so the summary stays
                // current while the list gets no new rows.
                getView().showFeeDetail(null, pageNum, 0, memberFeeDetailBaseResult.getResponse().getTotalIncome());
            }
        }
        else {
            // Covers a non-success result, a null response and, through onError, a failed request.
            // In each case the view gets no items, a total of 0 and a total income of 0.
            getView().showFeeDetail(null, pageNum, 0, 0.0f);
        }
    }


    /**
     * Works like loadFeeDetail but against the order detail endpoint, and uses flowPageNum instead
     * of pageNum.
     */
    public void loadFlowDetail(String time, boolean refresh) {
        if (refresh) {
            flowPageNum = 0;
        }
        GetRequest request = OkGo.get(ApiUrls.MEMBER_TEAM_ORDER_DETAIL_URL)
                .params("invitorId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("pageNum", flowPageNum + 1)
                .params("time", time)
                .params("pageSize", 10)
                .tag(this);
        request.execute(new JsonCallback<BaseResult<MemberFlowDetail>>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().onFailure("正在加载");
            }

            @Override
            public void onSuccess(BaseResult<MemberFlowDetail> memberFlowDetailBaseResult, Call call, Response response) {
                onResultSuccess(memberFlowDetailBaseResult, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A request that fails ends the list's refresh or load-more as a failed result does.
                handleFlowDetail(null);
            }

            @Override
            public void onAfter(BaseResult<MemberFlowDetail> memberFlowDetailBaseResult, Exception e) {
                super.onAfter(memberFlowDetailBaseResult, e);
                onResultAfter(memberFlowDetailBaseResult, e);
            }

            public void onResultSuccess(BaseResult<MemberFlowDetail> memberFlowDetailBaseResult, Call call, Response response) {

                if (memberFlowDetailBaseResult != null) {
                    handleFlowDetail(memberFlowDetailBaseResult);
                }
            }

            public void onResultAfter(BaseResult<MemberFlowDetail> memberFlowDetailBaseResult, Exception e) {
                hideLoading();
            }

        });
    }

    private void handleFlowDetail(BaseResult<MemberFlowDetail> memberFlowDetailBaseResult) {
        if (memberFlowDetailBaseResult != null && memberFlowDetailBaseResult.isSuccess() && memberFlowDetailBaseResult.getResponse() != null) {
            if (memberFlowDetailBaseResult.getResponse().getDetail().getPageSize() > 0) {
                getView().showFlowDetail(
                        memberFlowDetailBaseResult.getResponse().getDetail().getTarget(),
                        flowPageNum,
                        memberFlowDetailBaseResult.getResponse().getDetail().getTotal(),
                        memberFlowDetailBaseResult.getResponse().getTotalIncome());
                // As in the fee list, only a reported page size of 10 or more advances
                // flowPageNum.
                if (memberFlowDetailBaseResult.getResponse().getDetail().getPageSize() >= 10) {
                    ++flowPageNum;
                }
            }
            else {
                getView().showFlowDetail(null, flowPageNum, 0, memberFlowDetailBaseResult.getResponse().getTotalIncome());
            }
        }
        else {
            getView().showFlowDetail(null, flowPageNum, 0, 0.0f);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Cancels any of this presenter's three kinds of request still running, so their callbacks
        // do not touch a detached view.
        OkGo.getInstance().cancelTag(this);
    }

}
