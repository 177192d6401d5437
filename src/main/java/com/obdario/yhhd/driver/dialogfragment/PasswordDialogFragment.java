/*
 * Shows the amount passed in the arguments and relays the GridPasswordView events to the listener
 * given through setPasswordListener. Changes are forwarded as they are typed. A finished input is
 * forwarded and then closes the dialog. Unlike the BaseDialogFragment dialogs, this one takes no
 * callback from its host.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obdario.entp.passwordview.GridPasswordView;
import com.obdario.yhhd.driver.R;

/**
 * Shows the amount and asks for the withdrawal password; the finished password goes to the
 * listener and closes the dialog.
 */
public class PasswordDialogFragment extends DialogFragment {

    /**
     * Set only through the setter and not kept in the arguments. A dialog rebuilt by the system
     * therefore has no listener, and its events are dropped.
     */
    private GridPasswordView.PasswordListener listener;

    public static PasswordDialogFragment newInstance(String amount) {
        PasswordDialogFragment fragment = new PasswordDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPasswordListener(GridPasswordView.PasswordListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // If the amount argument is missing, the label below shows the word null between its
        // prefix and suffix.
        View view = inflater.inflate(R.layout.dialog_password, container, false);
        ((TextView) view.findViewById(R.id.txt_amount)).setText("提现金额：" + getArguments().getString("amount") + "元");
        GridPasswordView passwordView = (GridPasswordView) view.findViewById(R.id.grid_password);
        passwordView.setPasswordListener(new GridPasswordView.PasswordListener() {
            @Override
            public void onPasswordChanged(String psw) {
                if (listener != null) {
                    listener.onPasswordChanged(psw);
                }
            }

            @Override
            public void onInputFinished(String psw) {
                if (listener != null) {
                    listener.onInputFinished(psw);
                }
                // Dismisses after forwarding whether or not a listener exists, so one finished
                // entry always ends the dialog.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
