package com.obdario.yhhd.driver.activity.message;

import com.obdario.yhhd.driver.bean.InviteBean;
import com.obdario.yhhd.driver.common.ResultCallback;

/**
 * View contracts for the invite and complaint screens, both reporting through ResultCallback.
 */
public interface MessageContracts {

    interface InviteView extends ResultCallback {

        void showInvite(InviteBean inviteBean);
    }

    interface ComplainView extends ResultCallback {

        void showComplaint(String content);
    }
}
