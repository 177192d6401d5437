/*
 * A single callback for the password result. The default progress methods forward to
 * ResultCallback, so implementers supply only that callback.
 */
package com.obdario.yhhd.driver.activity.account.contract;

import com.obdario.yhhd.driver.common.ResultCallback;

/**
 * 重置登录密码的界面（PasswordResetPresenter）
 */
public interface PasswordResetView extends ResultCallback {

    /** 显示加载框，界面按 ResultCallback 的约定处理 */
    default void showProgress(String text) {
        onFailure(text);
    }

    default void hideProgress() {
        onComplete();
    }

    void onPasswordSetResult(boolean result, String resultMsg);
}
