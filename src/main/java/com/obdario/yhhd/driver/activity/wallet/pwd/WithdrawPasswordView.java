package com.obdario.yhhd.driver.activity.wallet.pwd;

/**
 * Callbacks a withdrawal-password screen implements: loading shown, hidden, result.
 */
public interface WithdrawPasswordView {
    void showLoading(String msg);

    void hideLoading();

    void showPasswordResult(boolean success, String msg);
}
