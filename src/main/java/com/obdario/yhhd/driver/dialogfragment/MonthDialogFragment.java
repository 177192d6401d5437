/*
 * Inflates the month wheel layout in a dialog without a title bar. On confirm it passes the
 * wheel's current month to the listener taken from the host, then closes. The listener is not
 * saved anywhere, so it is whatever MonthListener attachCallback last received.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.widget.WheelMonthPicker;

/**
 * Month picker over the last 13 months; confirm reports the month as "yyyy-MM". The listener
 * comes from the host via attachCallback.
 */
public class MonthDialogFragment extends BaseDialogFragment {

    private MonthListener listener;

    public interface MonthListener extends DialogCallback {
        void onMonthSelected(String month);
    }

    public static MonthDialogFragment newInstance(boolean cancelable) {
        MonthDialogFragment fragment = new MonthDialogFragment();
        Bundle bundle = new Bundle();
        putCancelable(bundle, cancelable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void attachCallback(DialogCallback lis) {
        // A callback of another type, or null, leaves the listener unchanged.
        if (lis instanceof MonthListener) {
            listener = (MonthListener) lis;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested here, before the DialogFragment sets the
        // returned view as the dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(cancelable);
        View view = inflater.inflate(R.layout.dialog_month, container, false);
        final WheelMonthPicker picker = (WheelMonthPicker) view.findViewById(R.id.month_picker);
        view.findViewById(R.id.txt_confrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMonthSelected(picker.getCurrentMonth());
                }
                // The dialog closes even when no listener is set. The state-loss variant avoids an
                // exception if the host's state is already saved.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
