/*
 * Fetches the bid list from the server and sends a reservation request for the current user,
 * driving a DriverContract.BidView through its loading, list and empty states. loadBids posts the
 * user id, a last-update time of 0 and the token. It shows loading before the request, passes a
 * successful result to dispatchBidList, and hides loading afterwards on every outcome.
 * dispatchBidList broadcasts the new on-way count over EventBus and hands only status-1 bids to
 * the view as a full replacement. reserveBid first looks up the stored consignor that matches the
 * current user id and token, and sends a request only when one exists.
 */
package com.obdario.yhhd.driver.activity.fragments.bid;

import android.content.Context;
import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.fragments.DriverContract;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.BidInfo;
import com.obdario.yhhd.driver.bean.BidinfoList;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class BidPresenter extends BasePresenter<DriverContract.BidView> {

    public BidPresenter(Context context, DriverContract.BidView v) {
        super(context, v);
    }

    public void loadBids() {
        // Tagging the request with this presenter lets OkGo cancel this presenter's requests by
        // that tag.
        PostRequest request = OkGo.post(ApiUrls.BID_LIST_URL)
                .tag(BidPresenter.this)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("lastUpdateTime", 0l)
                .params("token", HhdApplication.getHApplication().getToken());

        request.execute(new JsonCallback<BaseResult<BidinfoList>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().showLoading("");
            }

            @Override
            public void onSuccess(BaseResult<BidinfoList> result, Call call, Response response) {
                handleResult(result, call, response);
            }

            // OkGo calls onAfter after both success and failure, so loading is hidden on every
            // path. After a success this runs once dispatchBidList has already updated the list.
            @Override
            public void onAfter(BaseResult<BidinfoList> result, Exception e) {
                handleError(result, e);
            }

            public void handleResult(BaseResult<BidinfoList> result, Call call, Response response) {
               dispatchBidList(result);
            }

            public void handleError(BaseResult<BidinfoList> result, Exception e) {
                super.onAfter(result, e);
                getView().hideLoading();
            }
        });
    }

    /**
     * A missing or unsuccessful result, or one with no response body, sends an empty list with
     * status -1, which the view handles as an append rather than a refresh. A successful body
     * first posts an event tagged "FirstFragment" with what set to 1 and the new on-way count in
     * arg1.
     */
    private void dispatchBidList(BaseResult<BidinfoList> result) {
        if (result == null || !result.isSuccess() || result.getResponse() == null) {
            getView().showBids(Collections.EMPTY_LIST, true, -1);
        } else {
            MessageEvent event = new MessageEvent("FirstFragment");
            event.what = 1;
            event.arg1 = result.getResponse().getNewOnWay();
            EventBus.getDefault().post(event);
            // When the list is null or empty, showBids is not called, so the view keeps its
            // current rows until hideLoading runs. Example: three bids with statuses 1, 2 and 1
            // leave two rows, which are passed with status 0 so they replace the adapter's data.
            if (result.getResponse().getList() != null && result.getResponse().getList().size() > 0) {
                List<BidInfo> list = result.getResponse().getList();
                // Only bids with status 1 are listed
                List<BidInfo> filterList = new ArrayList<>();
                if (list != null) {
                    for (BidInfo info : list) {
                        if (info.getStatus() == 1) {
                            filterList.add(info);
                        }
                    }
                }
                getView().showBids(filterList, true, 0);
            }
        }
    }
    public void reserveBid() {
        // unique() returns null when no consignor row matches both the current user id and the
        // token. In that case no request is sent and no loading is shown.
        QueryBuilder<Consignor> consignorQueryBuilder = HhdApplication.getHApplication().getDaoSession().getConsignorDao().queryBuilder();
        Consignor consignor = consignorQueryBuilder.where(consignorQueryBuilder.and(ConsignorDao.Properties.UserId.eq(HhdApplication.getHApplication().getCurrentUserId()), ConsignorDao.Properties.Token.eq(HhdApplication.getHApplication().getToken()))).unique();
        if (consignor != null) {
            // The user name is concatenated straight into the query string, so Uri.encode
            // percent-encodes it first.
            OkGo.post(ApiUrls.DRIVER_BIRD_RECORD_URL + "?userName=" + Uri.encode(consignor.getUserName()))
                    .execute(new JsonCallback<BaseResult>() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            getView().showLoading("");
                        }

                        @Override
                        public void onSuccess(BaseResult result, Call call, Response response) {
                            handleResult(result, call, response);
                        }


                        @Override
                        public void onAfter(BaseResult result, Exception e) {
                            handleError(result, e);
                        }

                        // A success needs no handling of its own here; onAfter reports the
                        // outcome.
                        public void handleResult(BaseResult result, Call call, Response response) {

                        }

                        // This runs after both success and failure. When a result was parsed, its
                        // message is toasted; otherwise the generic network error string is shown.
                        public void handleError(BaseResult result, Exception e) {
                            getView().hideLoading();
                            if (result != null) {
                                showToast(result.getMsg());
                            } else {
                                showToastRes(R.string.network_err);
                            }
                        }
                    });
        }
    }
}
