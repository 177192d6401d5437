/*
 * Drives the detail screen of a truck listing: it loads the details, books contact with the owner,
 * and adds or removes the listing from the user's collection. Each method sends an OkGo request
 * with the current user id and token from the application object and tags it with this presenter.
 * Each reply is handled by an anonymous JsonCallback: onBefore shows a loading indicator,
 * onSuccess passes the result to the GoodInfoView, onError toasts a network error, and onAfter
 * hides the indicator. detach cancels all tagged requests, so the presenter must be detached when
 * its screen goes away.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.NewTruckInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

public class TruckDetailPresenter extends BasePresenter<TruckContract.GoodInfoView> {
    public TruckDetailPresenter(Context context, TruckContract.GoodInfoView view) {
        super(context, view);
    }

    /**
     * Loads one listing. The goods number is used both as the end of the URL path and as a query
     * parameter, so for goodsNo "G1" the path ends in "G1" and the query also carries goodsNo=G1.
     * deviceType is always sent as 1.
     */
    public void loadDetail(final String goodsNo) {
        OkGo.get(ApiUrls.NEW_TRUCK_DETAIL_URL + goodsNo)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("deviceType", 1)
                .params("token", HhdApplication.getHApplication().getToken())
                .params("goodsNo", goodsNo)
                .tag(this)
                .execute(new JsonCallback<BaseResult<NewTruckInfo>>() {

                    // On success the parsed NewTruckInfo goes to showNewTruck. A failed reply only
                    // toasts the server message, and a null result shows nothing.
                    public void handleSuccess(BaseResult<NewTruckInfo> result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            getView().showNewTruck(result.getResponse(), result.getMsg());
                        } else if (result != null) {
                            getView().showToast(result.getMsg());
                        }
                    }

                    public void handleAfter(BaseResult<NewTruckInfo> result, Exception e) {
                        getView().hideLoading();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在加载");
                    }

                    @Override
                    public void onSuccess(BaseResult<NewTruckInfo> o, Call call, Response response) {
                        handleSuccess(o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The error text is read from resources and shown through the view's own
                        // showToast. The other methods here call showToastRes instead.
                        getView().showToast(getContext().getString(R.string.network_err));
                    }

                    @Override
                    public void onAfter(BaseResult<NewTruckInfo> o, Exception e) {
                        handleAfter(o, e);
                    }

                });
    }

    /**
     * Books contact with the owner of a listing. It posts the given mobile number with the user id
     * and token to a URL ending in the goods number, and reports only success or failure and the
     * message.
     */
    public void contactOwner(final String goodsNo, final String mobile) {
        OkGo.post(ApiUrls.NEW_TRUCK_BOOK_URL + goodsNo)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("mobile", mobile)
                .params("token", HhdApplication.getHApplication().getToken())
                .params("goodsNo", goodsNo)
                .tag(this)
                .execute(new JsonCallback() {

                    // Both outcomes go through showResult with a boolean flag. A null result
                    // leaves the view untouched, apart from hiding the indicator in onAfter.
                    public void handleSuccess(BaseResult result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            getView().showResult(true, result.getMsg());
                        } else if (result != null) {
                            getView().showResult(false, result.getMsg());
                        }
                    }

                    public void handleAfter(BaseResult result, Exception e) {
                        getView().hideLoading();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在处理");
                    }

                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        // The raw callback hands over an Object, which is cast to BaseResult so
                        // the flag and message can be read.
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
     * Adds the listing to the user's collection with a POST of form parameters to the shared
     * collect URL.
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
                            // The second argument 1 marks this as a collect action. cancelCollect
                            // passes 0, so the view can tell which of the two finished.
                            getView().showCollectResult(true, 1, result.getMsg());
                        } else if (result != null) {
                            getView().showCollectResult(false, 1, result.getMsg());
                        }
                    }

                    public void handleAfter(BaseResult result, Exception e) {
                        getView().hideLoading();
                    }


                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在收藏");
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
     * Removes the listing from the collection with a DELETE to the same URL that collect posts to.
     * The parameters are concatenated straight into the query string rather than added through
     * params.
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
                            // The second argument 0 tells showCollectResult that this was the
                            // cancel action, not a collect.
                            getView().showCollectResult(true, 0, result.getMsg());
                        } else if (result != null) {
                            getView().showCollectResult(false, 0, result.getMsg());
                        }
                    }

                    public void handleAfter(BaseResult result, Exception e) {
                        getView().hideLoading();
                    }


                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在取消");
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
        // Cancels every request still tagged with this presenter before the base class detaches.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }

}
