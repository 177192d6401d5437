/*
 * Serves the change-order screen through OrderOptionsView. loadOptions supplies reason labels from
 * a preference cache or the config endpoint, refreshStatus reports the changes left this month,
 * and reassignOrder sends the change. Requests carry the current user id and token from
 * HhdApplication. Each is tagged with the presenter, so OkGo can cancel them together.
 */
package com.obdario.yhhd.driver.activity.order;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseOptionCache;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.c.PreferencesStore;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Change order (reassign): the reasons from the cached client options, the number of changes the
 * driver has left, and the reassign request.
 */
public class ChangeOrderPresenter extends BasePresenter<OrderContract.OrderOptionsView> {

    public ChangeOrderPresenter(Context context, OrderContract.OrderOptionsView view) {
        super(context, view);
    }

    /**
     * The reasons come from the options cached under "CLIENT_OPTION_LABEL"; without a cache they
     * are fetched and stored there, as the extra-cost screen does.
     */
    public void loadOptions() {
        // A cache hit skips the network entirely, so the reasons are only as fresh as the last
        // saved options.
        BaseOptionCache options = (BaseOptionCache) PreferencesStore.getInstance(getContext()).getObject("CLIENT_OPTION_LABEL");
        if (options != null) {
            getView().showOptions(options.getDriver_order_change_driver_reason());
            return;
        }
        OkGo.get(ApiUrls.CONFIG_LIST_URL).tag(this)
                .params("clientType", 1)
                .params("updateTime", 0L)
                .execute(new JsonCallback<BaseResult<BaseOptionCache>>() {
                    @Override
                    public void onSuccess(BaseResult<BaseOptionCache> result, Call call, Response response) {
                        // Only a successful response with a body is cached; any other result or a
                        // network error gives the view null, which it must treat as no reasons.
                        if (result != null && result.isSuccess() && result.getResponse() != null) {
                            // Saving under the shared key lets later calls that read it skip this
                            // request.
                            PreferencesStore.getInstance(getContext()).saveObject("CLIENT_OPTION_LABEL", result.getResponse());
                            getView().showOptions(result.getResponse().getDriver_order_change_driver_reason());
                        } else {
                            getView().showOptions(null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        getView().showOptions(null);
                    }
                });
    }

    /**
     * 查询剩余改派次数
     */
    public void refreshStatus() {
        OkGo.get(ApiUrls.ORDER_DRIVER_CHANGE_COUNT_URL).tag(this)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .execute(new JsonCallback<BaseResult<Integer>>() {
                    @Override
                    public void onSuccess(BaseResult<Integer> result, Call call, Response response) {
                        if (result != null && result.isSuccess() && result.getResponse() != null) {
                            // For example, a response of 3 gives an enabled state with 3 in the
                            // text, while 0 gives a disabled state with the same text showing 0.
                            int count = result.getResponse();
                            getView().showStatus(count > 0, "本月还可改派" + count + "次", count);
                        } else if (result != null) {
                            getView().showStatus(false, result.getMsg(), 0);
                        }
                    }
                });
    }

    /**
     * 改派订单
     */
    public void reassignOrder(String orderNo, String reasons) {
        // The reasons string goes out as the single "reason" parameter, as the caller built it.
        OkGo.put(ApiUrls.ORDER_DRIVER_URL).tag(this)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("orderNo", orderNo)
                .params("reason", reasons)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // onFailure with text opens the loading state, and onAfter closes it with
                        // onComplete after success and error alike.
                        getView().onFailure("正在处理");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        if (result != null) {
                            // The view gets the whole result, success or not, and decides what to
                            // show; a null result shows nothing.
                            getView().showResult(result);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        getView().onComplete();
                    }
                });
    }
}
