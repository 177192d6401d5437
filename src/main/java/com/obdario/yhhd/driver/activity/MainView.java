/*
 * Receives the main screen's results: update info when a newer version exists, and the system
 * notice, which may be null.
 */
package com.obdario.yhhd.driver.activity;

import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.bean.VersionInfo;
import com.obdario.yhhd.driver.common.BaseView;

public interface MainView extends BaseView {
    void onVersionInfo(VersionInfo versionInfo);
    void onNoticeInfo(NoticeBean noticeBean);
}
