package com.obdario.yhhd.driver.activity.wallet;

import com.obdario.yhhd.driver.common.BaseView;
import com.obdario.yhhd.driver.realm.Consignor;

/**
 * Views of the wallet's older presenters.
 */
public interface ViewContact {

    /**
     * The top-up screen: the user it tops up (null when the session has none) and the paid top-up.
     */
    interface TopUpView extends BaseView {
        void onUserInfo(Consignor consignor);

        void onToppedUp();
    }
}
