/*
 * Callbacks a code or password login screen receives: captcha sent, captcha verified, the login
 * outcome and a loaded Consignor. The default progress methods map onto ResultCallback's onFailure
 * and onComplete.
 */
package com.obdario.yhhd.driver.activity.account.contract;

import com.obdario.yhhd.driver.common.ResultCallback;
import com.obdario.yhhd.driver.realm.Consignor;

/**
 * 验证码与密码登录的界面（CodeLoginPresenter）
 */
public interface CodeLoginView extends ResultCallback {

    /** 显示加载框，界面按 ResultCallback 的约定处理 */
    default void showProgress(String text) {
        onFailure(text);
    }

    default void hideProgress() {
        onComplete();
    }

    void onCaptchaSent(boolean result, String resultMsg);

    void onCaptchaVerified(boolean result, String resultMsg);

    void onLoginResult(boolean result, String resultMsg);

    void onConsignorLoaded(Consignor consignor);
}
