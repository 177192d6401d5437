/*
 * Callbacks for the driver info and photo screens: a submit result and a login result. Progress is
 * forwarded by default to onFailure and onComplete.
 */
package com.obdario.yhhd.driver.activity.account.contract;

import com.obdario.yhhd.driver.common.ResultCallback;

/**
 * 司机资料录入、证件上传与登录的界面（LoginPresenter）
 */
public interface LoginView extends ResultCallback {

    /** 显示加载框，界面按 ResultCallback 的约定处理 */
    default void showProgress(String text) {
        onFailure(text);
    }

    default void hideProgress() {
        onComplete();
    }

    void showResult(boolean result, String resultMsg);

    void onLoginResult(boolean result, String resultMsg);
}
