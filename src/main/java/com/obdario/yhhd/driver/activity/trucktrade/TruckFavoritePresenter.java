/*
 * Backs a buyer's view of a second-hand truck listing. It loads the listing, adds it to or removes
 * it from the collection, and reports it. Every method sends an OkGo request carrying the current
 * user id and token from the application object and tags it with this presenter, so detach can
 * cancel whatever is still running. Results go to the TruckInfoView. The loading indicator is
 * shown and hidden through the unqualified showLoading and hideLoading calls rather than through
 * getView(). onError raises a network-error toast, and onAfter clears the indicator after both
 * success and failure.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.TruckInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

public class TruckFavoritePresenter extends BasePresenter<TruckContract.TruckInfoView> {
    public TruckFavoritePresenter(Context context, TruckContract.TruckInfoView view) {
        super(context, view);
    }

    /**
     * Loads one listing. Unlike the other methods, it has no handleAfter helper: onAfter hides the
     * indicator directly.
     */
    public void loadTruckInfo(String goodsNo) {
        // The goods number is appended to the buyer detail URL, while deviceType and pageSize are
        // sent as the fixed values 1 and 10.
        OkGo.get(ApiUrls.SECOND_HAND_BUYER_DETAIL_URL + goodsNo)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("deviceType", 1)
                .params("token", HhdApplication.getHApplication().getToken())
                .params("pageSize", 10)
                .tag(this)
                .execute(new JsonCallback<BaseResult<TruckInfo>>() {

                    // On success the parsed TruckInfo goes to showTruckInfo. A failed reply only
                    // toasts the server message, and a null result shows nothing.
                    public void handleSuccess(BaseResult<TruckInfo> result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            getView().showTruckInfo(result.getResponse(), result.getMsg());
                        } else if (result != null) {
                            getView().showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("正在加载");
                    }

                    @Override
                    public void onSuccess(BaseResult<TruckInfo> o, Call call, Response response) {
                        handleSuccess(o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The error text is looked up in resources and shown through the view's
                        // showToast, not through showToastRes as in the other methods.
                        getView().showToast(getContext().getString(R.string.network_err));
                    }

                    @Override
                    public void onAfter(BaseResult<TruckInfo> o, Exception e) {
                        // Runs after success or error alike, so the indicator shown in onBefore is
                        // always cleared.
                        hideLoading();
                    }

                });
    }

    /**
     * Posts the goods number to the shared collect URL to add the listing to the user's
     * collection.
     */
    public void collect(String goodsNo) {
        OkGo.post(ApiUrls.BUYER_COLLECT_ALT_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("goodsNo", goodsNo)
                .tag(this)
                .execute(new JsonCallback() {

                    public void handleSuccess(BaseResult result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            // The second argument 1 marks a collect, as opposed to the 0 that
                            // cancelCollect sends, so the view can update the matching state.
                            getView().showCollectResult(true, 1, result.getMsg());
                        } else if (result != null) {
                            getView().showCollectResult(false, 1, result.getMsg());
                        }
                    }

                    public void handleAfter(BaseResult result, Exception e) {
                        hideLoading();
                    }


                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("正在收藏");
                    }

                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        // The raw callback delivers an Object, and it is cast to BaseResult to
                        // read the flag and message.
                        handleSuccess((BaseResult) o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(Object o, Exception e) {
                        handleAfter((BaseResult) o, e);
                    }
                });
    }

    /**
     * Sends a DELETE to the same collect URL, with user id, token and goods number concatenated
     * into the query string.
     */
    public void cancelCollect(String goodsNo) {
        OkGo.delete(ApiUrls.BUYER_COLLECT_ALT_URL
                + "?userId=" + HhdApplication.getHApplication().getCurrentUserId()
                + "&token=" + HhdApplication.getHApplication().getToken()
                + "&goodsNo=" + goodsNo)
                .tag(this)
                .execute(new JsonCallback() {

                    public void handleSuccess(BaseResult result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            // The flag 0 tells showCollectResult this reply belongs to the cancel
                            // action.
                            getView().showCollectResult(true, 0, result.getMsg());
                        } else if (result != null) {
                            getView().showCollectResult(false, 0, result.getMsg());
                        }
                    }

                    public void handleAfter(BaseResult result, Exception e) {
                        hideLoading();
                    }


                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("正在取消");
                    }

                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleSuccess((BaseResult) o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(Object o, Exception e) {
                        handleAfter((BaseResult) o, e);
                    }
                });
    }

    /**
     * Reports the listing by posting its goods number with the user id and token. The outcome is
     * shown through showResult.
     */
    public void report(String goodsNo) {
        OkGo.post(ApiUrls.SECOND_HAND_BUYER_REPORT_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("goodsNo", goodsNo)
                .tag(this)
                .execute(new JsonCallback() {

                    public void handleSuccess(BaseResult result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            // Only the success flag and server message are used. A null result
                            // leaves the view unchanged, apart from the indicator being hidden in
                            // onAfter.
                            getView().showResult(true, result.getMsg());
                        } else if (result != null) {
                            getView().showResult(false, result.getMsg());
                        }
                    }

                    public void handleAfter(BaseResult result, Exception e) {
                        hideLoading();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("正在举报");
                    }

                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleSuccess((BaseResult) o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(Object o, Exception e) {
                        handleAfter((BaseResult) o, e);
                    }

                });
    }

    @Override
    public void detach() {
        // Cancels all requests tagged with this presenter, then lets the base class finish
        // detaching.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }

}
