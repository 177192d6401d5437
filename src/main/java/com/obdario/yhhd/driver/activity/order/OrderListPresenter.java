/*
 * Builds one paged order query for a tab and hands the outcome back to the OrderListView.
 * loadOrders works out the page from how many rows the view reports, then sends the request tagged
 * with the presenter. The callback sends busy, rows, server messages, network errors and
 * completion to separate view methods. The offset computed before the request is carried into the
 * callback, so the view learns whether the rows replace what it holds or follow it.
 */
package com.obdario.yhhd.driver.activity.order;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.PageList;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Pages the driver's orders of one tab. The offset is the number of rows the view already holds
 * (0 on refresh), and the page asked for is the one that follows them.
 */
public class OrderListPresenter extends BasePresenter<OrderContract.OrderListView> {

    /**
     * Rows per page; both the pageNum and the pageSize parameters derive from it, so it has to
     * match the server's paging.
     */
    private static final int PAGE_SIZE = 10;

    public OrderListPresenter(Context context, OrderContract.OrderListView view) {
        super(context, view);
    }

    public void loadOrders(int messageType, boolean loadMore, boolean refresh) {
        // The view is asked for its count only on a plain load-more, and refresh wins when both
        // flags are true. With 20 rows loaded, offset is 20 and pageNum is 20 / 10 + 1 = 3.
        final int offset = refresh || !loadMore ? 0 : getView().getLoadedCount();
        OkGo.get(ApiUrls.ORDER_DRIVER_LIST_URL).tag(this)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("messageType", messageType)
                .params("pageNum", offset / PAGE_SIZE + 1)
                .params("pageSize", PAGE_SIZE)
                .execute(new JsonCallback<BaseResult<PageList<OrderInfo>>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The busy text is sent through onFailure before the request goes out.
                        getView().onFailure("正在查询");
                    }

                    @Override
                    public void onSuccess(BaseResult<PageList<OrderInfo>> result, Call call, Response response) {
                        // Rows are shown only when the call succeeded and carries a page. A null
                        // result becomes the network error text, and a failed one shows the
                        // server's own message.
                        if (result != null && result.isSuccess() && result.getResponse() != null) {
                            getView().showOrders(result.getResponse().getTarget(), offset, result.getResponse().getTotal());
                        } else {
                            getView().showMessage(result == null ? getContext().getString(R.string.network_err) : result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network failures go to onNetworkError, kept apart from the server
                        // messages that go to showMessage.
                        getView().onNetworkError(getContext().getString(R.string.network_err));
                    }

                    @Override
                    public void onAfter(BaseResult<PageList<OrderInfo>> result, Exception e) {
                        super.onAfter(result, e);
                        // Runs after both success and error, so the view can end its loading state
                        // either way.
                        getView().onComplete();
                    }
                });
    }
}
