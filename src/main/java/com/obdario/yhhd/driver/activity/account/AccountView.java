/*
 * Groups the view contracts for the account screens: registration and login, profile info entry,
 * and password reset. Every callback except getLastLoginUser carries a success flag with a
 * message, and getLastLoginUser hands the register screen the last logged-in user.
 */
package com.obdario.yhhd.driver.activity.account;

import com.obdario.yhhd.driver.common.BaseView;
import com.obdario.yhhd.driver.realm.Consignor;

public interface AccountView {

    interface RegisterView extends BaseView {
        void getCaptchaResult(boolean success, String message);
        void onRegisterResult(boolean success, String message);
        void onLoginResult(boolean success, String message);
        void onCheckCaptchaResult(boolean success, String message);
        void getLastLoginUser(Consignor user);
    }

    interface InfoEntryView extends BaseView {
        void onCommitResult(boolean success, String message);
        void onLoginResult(boolean success, String message);
    }

    interface ResetPwdView extends BaseView{
        void onResetPwdResult(boolean success, String message);
    }
}
