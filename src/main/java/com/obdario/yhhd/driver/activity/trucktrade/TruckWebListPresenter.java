/*
 * Fetches a paged list of truck entries from the server with OkGo and hands each page to the list
 * view. loadList builds a GET request with the user id, token, the next page number and a page
 * size of 10. The request is tagged with this presenter so detach can cancel it. Its callbacks
 * show loading first, pass a successful page to showPage, and on failure toast, recompute pageNum
 * and show the error. pageNum is the only state the calls share: it counts the pages already
 * loaded.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.PageList;
import com.obdario.yhhd.driver.bean.TruckWebInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 车源列表
 */

public class TruckWebListPresenter extends BasePresenter<TruckContract.TruckListView> {

    /**
     * Count of pages already loaded. Requests ask for pageNum + 1, so 0 means the next call
     * fetches page 1.
     */
    private int pageNum = 0;

    public TruckWebListPresenter(Context context, TruckContract.TruckListView view) {
        super(context, view);
    }

    /**
     * 加载车源列表
     *
     * @param refresh 是否刷新
     */
    public void loadList(boolean refresh) {
        // A refresh starts over at page 1. Otherwise the page after the last loaded one is
        // requested.
        if (refresh) pageNum = 0;

        // The page size of 10 matches the divisor 10 used to rebuild pageNum from the view's
        // count. tag(this) is what lets detach cancel this request.
        GetRequest getRequest = OkGo.get(ApiUrls.BUYER_COLLECT_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("deviceType", 1)
                .params("pageNum", pageNum + 1)
                .params("token", HhdApplication.getHApplication().getToken())
                .params("pageSize", 10)
                .tag(this);
        getRequest.execute(new JsonCallback<BaseResult<PageList<TruckWebInfo>>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().showLoading("正在加载");
            }

            @Override
            public void onSuccess(BaseResult<PageList<TruckWebInfo>> truckInfoBaseResult, Call call, Response response) {
                // A null result or a result without the success flag only gets a toast; the list
                // is not touched.
                if (truckInfoBaseResult != null && truckInfoBaseResult.isSuccess()) {
                    showPage(truckInfoBaseResult.getResponse());
                } else {
                    showToastRes(R.string.network_err);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToastRes(R.string.network_err);
                // Rebuilds pageNum from the count the view already holds. For example, if
                // getTotalCount returns 25, then 25 / 10 = 2 by integer division, so the next load
                // asks for page 3.
                pageNum = getView().getTotalCount() / 10;
                getView().showError(getContext().getString(R.string.network_err));
            }
        });
    }

    /**
     * An empty or null page sends a null list with total 0 and rebuilds pageNum from the view's
     * count. Otherwise the server's page number becomes pageNum and the page's items and total are
     * shown.
     */
    private void showPage(PageList<TruckWebInfo> pageList) {
        if (pageList == null || pageList.getSize() == 0) {
            getView().showTrucks(null, pageNum, 0);
            pageNum = getView().getTotalCount() / 10;
        } else {
            pageNum = pageList.getPageNum();
            getView().showTrucks(pageList.getTarget(), pageNum, pageList.getTotal());
        }
    }

    @Override
    public void detach() {
        // Pending requests are cancelled by tag before the base detach runs, so their callbacks,
        // which call getView(), are dropped with them.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
