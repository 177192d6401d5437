package com.obdario.yhhd.driver.activity.message;

import com.obdario.yhhd.driver.bean.InviteBean;
import com.obdario.yhhd.driver.common.ResultCallback;

/**
 * View contracts for invite and sender screens, both reporting through ResultCallback.
 */
public interface MessageContracts {

    interface InviteView extends ResultCallback {

        void showInvite(InviteBean inviteBean);
    }

    interface SenderView extends ResultCallback {

        void showSenderHint(String senderId);
    }
}
