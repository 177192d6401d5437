package com.obdario.yhhd.driver.dialogfragment;

import android.os.Bundle;

import com.obdario.yhhd.driver.bean.UserMessage;

/**
 * Team invitation: the message with "拒绝" (reported as 0) and "同意" (reported as 1). The
 * listener set here wins over the one the host offers.
 */
public class InviteDialogFragment extends ConfirmDialogFragment {

    private ConfirmClickListener confirmListener;

    public static InviteDialogFragment newInstance(UserMessage message) {
        InviteDialogFragment fragment = new InviteDialogFragment();
        Bundle bundle = new Bundle();
        putTitle(bundle, message.getTypeStr());
        putMessage(bundle, message.getContent());
        putLeftTitle(bundle, "拒绝");
        putRightTitle(bundle, "同意");
        putCancelable(bundle, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setConfirmClickListener(ConfirmClickListener listener) {
        confirmListener = listener;
        attachCallback(listener);
    }

    @Override
    protected void attachCallback(DialogCallback lis) {
        super.attachCallback(confirmListener != null ? confirmListener : lis);
    }
}
