/*
 * Declares the view callbacks that the presenters drive. Each nested interface extends
 * ResultCallback and groups the methods one screen implements. A presenter typed on one of them,
 * such as DriverInfoPresenter on DriverView or OnlineStatusPresenter on OrderView, can push
 * results without knowing the screen class.
 */
package com.obdario.yhhd.driver.activity.fragments;

import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.BidInfo;
import com.obdario.yhhd.driver.bean.CommunityResult;
import com.obdario.yhhd.driver.bean.DriverInfo;
import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.UserOnlineInfoVO;
import com.obdario.yhhd.driver.common.ResultCallback;

import java.util.List;

public interface DriverContract {

    /**
     * onOffline and onOnline follow the status switches in OnlineStatusPresenter. onOnline fires
     * only once a first location fix has arrived after a passed driver check.
     */
    interface OrderView extends ResultCallback {

        void onOffline();

        void onOnline();

        void onCheckFailed(String msg);

        void showOrders(List<OrderInfo> data);

        /**
         * Receives 1 when the deposit query succeeds and -1 when the server reports failure, each
         * with the server's message.
         */
        void onQueryResult(int status, String msg);

        void showNotices(List<NoticeBean> target);

    }

    interface DriverView extends ResultCallback {

        void showDriverInfo(DriverInfo model);

        void onSubmitResult(boolean isSuccess, String msg);

        void showAccountInfo(AccountInfo model);

        void showOnlineInfo(UserOnlineInfoVO response);

    }

    interface BidView extends ResultCallback {

        void showBids(List<BidInfo> bids, boolean hasMore, int status);

        void showBidsEnd(boolean isNoData);

        void showLoading(String msg);

        void hideLoading();

    }

    interface CommunityView extends ResultCallback {

        void showCommunity(CommunityResult communityResult);

        void showCommunityLoadResult(boolean success);

        void showError(String message);
    }

}
