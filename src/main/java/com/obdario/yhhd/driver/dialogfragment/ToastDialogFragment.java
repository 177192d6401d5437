/*
 * Modal message dialog that shows the text from its "toast" argument and reports the outcome to an
 * OnToastResultListener. Confirm reports true, clears the listener and closes the dialog. The
 * close icon only closes it, and onDismiss then reports false. Back and outside touches are
 * disabled, so these two buttons are the ways the user can close it.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdario.entp.activity.ActivityManager2;
import com.obdario.entp.util.ShapeUtils;
import com.obdario.yhhd.driver.R;

public class ToastDialogFragment extends DialogFragment implements View.OnClickListener {

    private RelativeLayout bindLayout;
    private TextView confirmButton, labelText;
    private OnToastResultListener listener;

    public static ToastDialogFragment newInstance(String toast) {
        ToastDialogFragment fragment = new ToastDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toast", toast);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager2.getInstance().applyDensity(getActivity());
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void setListener(OnToastResultListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_toast, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the rounded white card visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close_dialog).setOnClickListener(this);
        bindLayout = (RelativeLayout) view.findViewById(R.id.bind_layout);
        bindLayout.setBackground(ShapeUtils.createRoundDrawable(Color.WHITE, ShapeUtils.dp2px(getContext(), 4.0F)));
        confirmButton = (TextView) view.findViewById(R.id.txt_confrim);
        labelText = (TextView) view.findViewById(R.id.txt_lable);
        String toast = getArguments().getString("toast");
        labelText.setText(toast);
        confirmButton.setOnClickListener(this);
        confirmButton.setBackground(ShapeUtils.createSelectorDrawable(ShapeUtils.dp2px(getContext(), 4.0F), Color.WHITE, getResources().getColor(R.color.item_bg_pre), -1));
    }


    /**
     * This runs on every dismissal; after a confirm the listener is already cleared, so a
     * confirming user produces onResult(true) alone.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onResult(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here: after reporting true and clearing the listener, this case
            // falls through to the dismiss below.
            case R.id.txt_confrim:
                if (listener != null) {
                    listener.onResult(true);
                    listener = null;
                }
            case R.id.close_dialog:
                dismiss();
                break;
        }
    }

    /**
     * Receives true on confirm and false on any other dismissal.
     */
    public interface OnToastResultListener {
        void onResult(boolean result);

    }
}
