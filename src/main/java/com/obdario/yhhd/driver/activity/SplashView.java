/*
 * Screen contract for SplashPresenter: on top of ResultCallback, it shows a version update and a
 * notice.
 */
package com.obdario.yhhd.driver.activity;

import com.obdario.yhhd.driver.bean.AppVersionInfo;
import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.common.ResultCallback;

public interface SplashView extends ResultCallback {
    void showVersion(AppVersionInfo info);
    void showNotice(NoticeBean notice);
}
