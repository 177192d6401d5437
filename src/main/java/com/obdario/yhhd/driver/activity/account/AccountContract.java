/*
 * Groups the account screens' view interfaces; each nested type extends the same-named contract
 * type, and CodeLoginView adds a register-submission callback.
 */
package com.obdario.yhhd.driver.activity.account;

/**
 * 账号相关界面
 */
public interface AccountContract {

    interface CodeLoginView extends com.obdario.yhhd.driver.activity.account.contract.CodeLoginView {
        void onRegisterSubmitted(boolean result, String resultMsgOrLoginToken);
    }

    interface PasswordResetView extends com.obdario.yhhd.driver.activity.account.contract.PasswordResetView {
    }
}
