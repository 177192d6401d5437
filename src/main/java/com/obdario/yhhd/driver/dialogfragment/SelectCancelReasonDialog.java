/*
 * Dialog that lists the driver's order-cancel reasons from the cached client options and reports
 * the text of the tapped reason. onViewCreated reads the cache and, if it is present, attaches an
 * adapter over its reason list. Each row's click handler calls the listener set through
 * setListener and then closes the dialog.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdario.entp.activity.ActivityManager2;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseOption;
import com.obdario.yhhd.driver.bean.BaseOptionCache;
import com.obdario.yhhd.driver.c.PreferencesStore;

import java.util.ArrayList;

public class SelectCancelReasonDialog extends DialogFragment {
    private OnReasonSelectListener listener;

    public static SelectCancelReasonDialog newInstance() {
        return new SelectCancelReasonDialog();
    }

    public SelectCancelReasonDialog() {
        // The style is set in the constructor so it is already in place when the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager2.getInstance().applyDensity(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dalog_select_cancel_reason, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView listView = (ListView) view.findViewById(R.id.listview);
        final ArrayList<BaseOption> reasons;
        BaseOptionCache baseOptionCache = (BaseOptionCache) PreferencesStore.getInstance(getContext()).getObject("CLIENT_OPTION_LABEL");
        // With no cached options no adapter is attached, so the list stays empty.
        if (baseOptionCache != null) {
            reasons = baseOptionCache.getDriver_order_cancel_reason();
            listView.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return reasons.size();
                }

                @Override
                public BaseOption getItem(int position) {
                    return reasons.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, final ViewGroup parent) {
                    LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
                    // Each call inflates a new row for its position.
                    View view = mInflater.inflate(R.layout.item_cancel_reason, parent, false);
                    final TextView reasonText = (TextView) view.findViewById(R.id.text);
                    reasonText.setText(reasons.get(position).getReason());
                    reasonText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a listener, a tap does nothing and the dialog stays open.
                            if (listener != null) {
                                // The listener receives the reason's displayed text, not its
                                // BaseOption.
                                listener.onReasonSelected(reasonText.getText().toString());
                                dismissAllowingStateLoss();
                            }
                        }
                    });
                    return view;
                }
            });
        }
    }

    public void setListener(OnReasonSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that receives the text of the chosen reason.
     */
    public interface OnReasonSelectListener {
        void onReasonSelected(String cause);
    }
}
