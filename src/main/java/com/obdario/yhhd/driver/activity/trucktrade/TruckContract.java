/*
 * Groups the view interfaces that the truck trade presenters report back to. Each one extends
 * ResultCallback and lists the display hooks a presenter calls with request outcomes: list pages,
 * single truck details, collect and publish results, price suggestions, and loading, toast or
 * error states. TruckListPresenter drives TruckListView. It reads getTotalCount to rebuild its
 * page counter and passes each loaded page to showTrucks.
 */
package com.obdario.yhhd.driver.activity.trucktrade;

import com.obdario.yhhd.driver.bean.NewTruckInfo;
import com.obdario.yhhd.driver.bean.PriceSugges;
import com.obdario.yhhd.driver.bean.TruckInfo;
import com.obdario.yhhd.driver.bean.TruckWebInfo;
import com.obdario.yhhd.driver.common.ResultCallback;

import java.util.List;

public interface TruckContract {

    interface TruckListView extends ResultCallback {

        /**
         * Number of trucks the view holds now. The list presenter divides it by its page size of
         * 10 to roll its page counter back after an error or an empty page.
         */
        int getTotalCount();

        //加载车列表
        void showTrucks(List<TruckWebInfo> result, int pageNum, int total);

        void showError(String message);

        void showLoading(String message);
    }

    interface GoodInfoView extends ResultCallback {
        void showNewTruck(NewTruckInfo result, String message);

        /**
         * action is the collect status the request set: 1 kept, 0 not kept.
         */
        void showCollectResult(boolean success, int action, String message);

        void showResult(boolean success, String message);

        void showError(String message);

        void showToast(String message);

        void showLoading(String message);

        void hideLoading();
    }

    interface TruckInfoView extends ResultCallback {
        //显示车辆信息
        void showTruckInfo(TruckInfo result, String message);

        /**
         * The action argument carries the same collect status as in GoodInfoView.
         */
        void showCollectResult(boolean success, int action, String message);

        void showResult(boolean success, String message);

        void showError(String message);

        void showToast(String message);

        void showLoading(String message);
    }

    interface SellTruckView extends ResultCallback {
        void showTruckInfo(TruckInfo result, String message);

        //显示车辆单个车辆信息
        void showTruckWebInfo(TruckWebInfo result, String message);

        void showResult(boolean success, String message);

        //操作结果
        void showPublishResult(boolean success, String message);

        void showError(String message);

        void showLoading(String message);
    }

    interface PriceView extends ResultCallback {
        //显示商品的建议价格
        void showPriceSuggest(PriceSugges result, String message);

        void showSubmitResult(boolean success, String message);

        void showLoading(String message);

        void hideLoading();
    }

}
