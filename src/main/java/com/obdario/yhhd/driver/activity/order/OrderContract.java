/*
 * Declares the view callbacks that order screens implement so presenters can push query results,
 * status changes and messages to them. Each one extends ResultCallback, so it also inherits the
 * onFailure and onComplete calls that OrderPresenter makes around every request.
 */
package com.obdario.yhhd.driver.activity.order;

import com.obdario.yhhd.driver.bean.BaseOption;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.common.ResultCallback;

import java.util.List;

public interface OrderContract {

    /**
     * A list view reports how many orders it already holds, so a presenter can page from that
     * count. It then receives each batch with its offset and the total.
     */
    interface OrderListView extends ResultCallback {

        int getLoadedCount();

        void showOrders(List<OrderInfo> orders, int offset, int total);

        void showMessage(String description);

        void onNetworkError(String message);
    }

    interface OrderDetailView extends ResultCallback {
        void showOrder(OrderInfo orderInfo);

        void onCostConfirmed(int cost);
    }

    interface OrderInfoView extends ResultCallback {

        /**
         * 显示订单信息
         */
        public void showOrderInfo(OrderInfo orderInfo);
    }

    interface OrderOptionsView extends ResultCallback {

        /**
         * 显示选择选项
         */
        public void showOptions(List<BaseOption> orderOptions);

        //显示操作结果
        public void showResult(BaseResult baseResult);

        void showStatus(boolean enable, String info, int count);

    }

    /**
     * 订单操作view
     */
    interface OrderActionView extends ResultCallback {

        void showOrder(OrderInfo orderInfo);

        //显示操作后的订单状态
        void showStatus(int status);

        //显示处理消息
        void showMessage(String msg);

    }


}
