/*
 * Declares the two view callbacks driven by the ad presenters. ApplyStickView covers the submit
 * result, driver profile and city list, and StickInfoView delivers the ad record. Both add
 * showLoading to ResultCallback.
 */
package com.obdario.yhhd.driver.activity.stick;

import com.obdario.yhhd.driver.bean.CityInfoBean;
import com.obdario.yhhd.driver.bean.DriverInfo;
import com.obdario.yhhd.driver.bean.TruckAdInfo;
import com.obdario.yhhd.driver.common.ResultCallback;

import java.util.List;

public interface StickContract {
    interface ApplyStickView extends ResultCallback {
        void showApplyResult(boolean result, String msg);

        void showDriverInfo(DriverInfo driverInfo);

        void showCityList(List<CityInfoBean> cityInfoBeans);

        void showLoading(String msg);

    }

    interface StickInfoView extends ResultCallback {
        void showTruckAdInfo(TruckAdInfo truckAdInfo);

        void showLoading(String msg);
    }
}
