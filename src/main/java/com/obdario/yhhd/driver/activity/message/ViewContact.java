/*
 * Nests two view contracts that extend BaseView: one receives an InviteBean, the other a
 * complaint's order text.
 */
package com.obdario.yhhd.driver.activity.message;

import com.obdario.yhhd.driver.bean.InviteBean;
import com.obdario.yhhd.driver.common.BaseView;

public interface ViewContact {

    interface InviteView extends BaseView {

        void onInviteBean(InviteBean invite);
    }

    interface ComplainView extends BaseView {
        void onComplainOrderInfo(String content);
    }
}
