/*
 * Loads the truck listing one page at a time and hands each page to a TruckListView, keeping the
 * last page number so the next call asks for the page after it. loadList sends a GET with the
 * current user id and token. Its JSON callback either passes the parsed page to applyPage or
 * reports an empty result. After a network error, the page counter is rebuilt from the view's item
 * count. detach cancels requests tagged with this presenter before the base detach runs.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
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
 * 车辆列表
 */
public class TruckListPresenter extends BasePresenter<TruckContract.TruckListView> {

    /**
     * Last page the server returned, 0 before any load. The request always asks for pageNum + 1,
     * so after page 3 the next call fetches page 4.
     */
    private int pageNum = 0;

    public TruckListPresenter(Context context, TruckContract.TruckListView view) {
        super(context, view);
    }

    public void loadList(boolean isRefresh, int type) {
        // A refresh resets the counter, so the request asks for page 1.
        if (isRefresh) {
            pageNum = 0;
        }
        // The page size of 10 must match the divisor of 10 used when the counter is rebuilt from
        // getTotalCount.
        OkGo.get(ApiUrls.MALL_TRUCKS_LIST_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("deviceType", 1)
                .params("type", type)
                .params("pageNum", pageNum + 1)
                .params("token", HhdApplication.getHApplication().getToken())
                .params("pageSize", 10)
                .tag(this)
                .execute(new JsonCallback<BaseResult<PageList<TruckWebInfo>>>() {
                    @Override
                    public void onSuccess(BaseResult<PageList<TruckWebInfo>> baseResult, Call call, Response response) {
                        if (baseResult != null && baseResult.isSuccess()) {
                            applyPage(baseResult.getResponse());
                        } else {
                            // A null or unsuccessful result reports no rows with the unchanged
                            // page number, and the counter is not advanced.
                            getView().showTrucks(null, pageNum, 0);
                            showToastRes(R.string.network_err);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                        // Rebuilds the counter from what the view holds. With 25 trucks shown, 25
                        // / 10 = 2, so the next load asks for page 3 again.
                        pageNum = getView().getTotalCount() / 10;
                        getView().showError(getContext().getString(R.string.network_err));
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The loading notice goes through the view's onFailure callback before the
                        // request is sent.
                        getView().onFailure("正在加载");
                    }
                });
    }

    /**
     * 应用分页信息
     *
     * @param page
     */
    private void applyPage(PageList<TruckWebInfo> page) {
        // An empty page reports no rows and then resets the counter from the view's item count. A
        // later load then asks again for the page after the last full one.
        if (page == null || page.getSize() == 0) {
            getView().showTrucks(null, pageNum, 0);
            pageNum = getView().getTotalCount() / 10;
            return;
        }
        // The counter follows the page number the server reports instead of being incremented
        // locally.
        pageNum = page.getPageNum();
        getView().showTrucks(page.getTarget(), pageNum, page.getTotal());
    }

    @Override
    public void detach() {
        // Cancels pending list requests tagged with this presenter, so their callbacks do not
        // reach a detached view.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
