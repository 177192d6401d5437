package com.obdario.yhhd.driver.activity.wallet.pwd;

import com.obdario.yhhd.driver.common.BaseView;

/**
 * View for the withdraw password screens, fed by both presenter calls.
 */
public interface WithdrawPwdView extends BaseView {
    /**
     * success mirrors the server flag; msg is the server message as received.
     */
    void showRequestResult(boolean success, String msg);
}
