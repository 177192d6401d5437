/*
 * Declares the callbacks DepositPresenter drives. showResult receives an outcome code with the
 * server message, and showDeposit receives the loaded deposit record.
 */
package com.obdario.yhhd.driver.activity.earnest;

import com.obdario.yhhd.driver.bean.DepositInfo;
import com.obdario.yhhd.driver.common.ResultCallback;

public interface DepositContract {

    interface DepositView extends ResultCallback {

        void showResult(int status, String msg);

        void showDeposit(DepositInfo deposit);
    }
}
