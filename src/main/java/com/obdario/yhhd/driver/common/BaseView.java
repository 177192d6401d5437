package com.obdario.yhhd.driver.common;

/**
 * View side of the older presenters: they show and dismiss a loading indicator through it.
 */
public interface BaseView {
    void showLoading(String msg);

    void dismissLoading();
}
