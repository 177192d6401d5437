/*
 * Loads the current user's account flow records one page at a time. For each page it gives the
 * view the records and a flag saying whether more pages remain. loadFlows sends a GET to the URL
 * given at construction, asking for ten records per page, and handlePage turns the server's page
 * object into one showFlowPage call. The field pageIndex is the only state the two share, so a
 * first call with reset true starts the list from page one.
 */
package com.obdario.yhhd.driver.activity.wallet.money;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.activity.wallet.WithdrawContract.AccountFlowView;
import com.obdario.yhhd.driver.bean.AccountFlowIO;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.PageList;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AccountFlowPresenter extends BasePresenter<AccountFlowView> {

    /**
     * Endpoint supplied by the caller; every loadFlows request is sent here.
     */
    private String url;
    /**
     * Number of the last page that came back with records. Zero means none yet, and the next
     * request asks for pageIndex + 1.
     */
    private int pageIndex;

    public AccountFlowPresenter(Context context, AccountFlowView view, String url) {
        super(context, view);
        this.url = url;
    }

    /** 加载页面 */
    public void loadFlows(boolean reset) {
        if(reset) {
            pageIndex = 0;
        }
        // Page numbers sent are one-based. After a reset, pageIndex is 0, so pageNum is 1; after
        // page 2 has loaded, the next call asks for page 3.
        OkGo.<BaseResult<PageList<AccountFlowIO>>>get(url)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("clientType", "1")
                .params("pageNum", pageIndex +1)
                .params("pageSize", 10)
                .execute(new JsonCallback<BaseResult<PageList<AccountFlowIO>>>() {
                    @Override
                    public void onSuccess(BaseResult<PageList<AccountFlowIO>> result, Call call, Response response) {
                        if(result.isSuccess()) {
                            handlePage(result.getResponse());
                        }
                    }

                    @Override public void onBefore(BaseRequest request) {
                        getView().showLoading("正在加载");
                    }

                    // onComplete is called here after success or failure alike, so the view can
                    // end its refresh or load-more state in both cases.
                    @Override public void onAfter(BaseResult<PageList<AccountFlowIO>> result, Exception e) {
                        super.onAfter(result, e);
                        getView().onComplete();
                    }
                });
    }

    private void handlePage(PageList<AccountFlowIO> response) {
        // With no page object the view gets null records, the current pageIndex and no further
        // pages.
        if(response == null) {
            getView().showFlowPage(null, pageIndex, false);
            return;
        }
        List<AccountFlowIO> flows = response.getTarget();
        // An empty page leaves pageIndex unchanged, so the next call asks for the same page again.
        if(flows == null || flows.isEmpty()) {
            getView().showFlowPage(flows, response.getPageNum(), false);
        }else {
            pageIndex = response.getPageNum();
            // The last page is reached when pageNum equals pages. For example, page 3 of 3 reports
            // no more, while page 2 of 3 reports more.
            if(response.getPageNum() == response.getPages()) {
                getView().showFlowPage(flows, response.getPageNum(), false);
            }else {
                getView().showFlowPage(flows, response.getPageNum(), true);
            }
        }
    }
}
