/*
 * Loads one member's fee flow records from the server one page at a time and hands each page to a
 * TeamFlowView. A refresh resets the page counter and a load-more reuses it. The counter advances
 * only after a full page of 10 arrives. Requests are tagged with the presenter so that detach can
 * cancel any still in flight.
 */
package com.obdario.yhhd.driver.activity.team;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.MemberFlow;
import com.obdario.yhhd.driver.bean.PageList;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

public class TeamFlowPresenter extends BasePresenter<TeamContract.TeamFlowView> {
    /**
     * Zero-based count of full pages already received; the request asks for pageNum + 1. After a
     * refresh it is 0 and page 1 is fetched. A reply reporting a page size of 10 moves it to 1, so
     * the next load-more fetches page 2.
     */
    private int pageNum = 0;

    public TeamFlowPresenter(Context context, TeamContract.TeamFlowView view) {
        super(context, view);
    }

    /**
     * time and driverId go out unchanged as the time and firstId query parameters. The current
     * user's id and token come from the application object.
     */
    public void loadFlowList(String time, boolean refresh, String driverId) {
        if (refresh) {
            pageNum = 0;
        }
        GetRequest request = OkGo.get(ApiUrls.MEMBER_TEAM_FEE_FLOW_URL)
                .params("invitorId", HhdApplication.getHApplication().getCurrentUserId())
                .params("firstId", driverId)
                .params("token",HhdApplication.getHApplication().getToken())
                .params("pageNum", pageNum + 1)
                .params("time", time)
                .params("pageSize", 10)
                .tag(this);
        request.execute(new JsonCallback<BaseResult<PageList<MemberFlow>>>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().onFailure("正在加载");
            }

            @Override
            public void onSuccess(BaseResult<PageList<MemberFlow>> pageListBaseResult, Call call, Response response) {
                onResultSuccess(pageListBaseResult, call, response);
            }

            @Override
            public void onAfter(BaseResult<PageList<MemberFlow>> pageListBaseResult, Exception e) {
                super.onAfter(pageListBaseResult, e);
                onResultAfter(pageListBaseResult, e);
            }

            public void onResultSuccess(BaseResult<PageList<MemberFlow>> pageListBaseResult, Call call, Response response) {
                if (pageListBaseResult != null) {
                    handleFlowList(pageListBaseResult);
                }
            }

            public void onResultAfter(BaseResult<PageList<MemberFlow>> pageListBaseResult, Exception e) {
                hideLoading();
            }

        });
    }

    private void handleFlowList(BaseResult<PageList<MemberFlow>> pageListBaseResult) {
        if (pageListBaseResult != null && pageListBaseResult.isSuccess() && pageListBaseResult.getResponse() != null) {
            // A reported page size below 10 leaves pageNum where it is, so another load-more asks
            // for the same page again.
            if (pageListBaseResult.getResponse().getPageSize() > 0) {
                getView().showFlows(pageListBaseResult.getResponse().getTarget(), pageNum, pageListBaseResult.getResponse().getTotal());
                if (pageListBaseResult.getResponse().getPageSize() >= 10) {
                    ++pageNum;
                }
            }
            else {
                getView().showFlows(null, pageNum, 0);
            }
        }
        else {
            // A non-success result or a missing response still calls showFlows with null items and
            // a total of 0, so the view hears back even when there is nothing to show.
            getView().showFlows(null, pageNum, 0);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Cancels the requests tagged with this presenter, so their callbacks no longer reach a
        // view that has gone.
        OkGo.getInstance().cancelTag(this);
    }
}
