/*
 * Defines the view callbacks for the message screens: each one receives a page of items, its page
 * number and a flag about further pages.
 */
package com.obdario.yhhd.driver.activity.message;

import com.obdario.yhhd.driver.bean.NoticeBean;
import com.obdario.yhhd.driver.bean.UserMessage;
import com.obdario.yhhd.driver.common.ResultCallback;

import java.util.List;

public interface MessageView extends ResultCallback {
    void showNotices(List<NoticeBean> notices, int pageNum, boolean hasMore);

    void showUserMessages(List<UserMessage> messages, int pageNum, boolean hasMore);
}
