/*
 * Builds a plain AlertDialog list from the item array kept in the arguments, so the items survive
 * recreation. A tapped index goes to the listener the host supplied.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * Lists the given items and reports the tapped index. The listener comes from the host via
 * attachCallback.
 */
public class ListDialogFragment extends BaseDialogFragment {

    private static final String ITEMS_KEY = "extra_dialog_items";
    /**
     * Stays null when the host offers no ListSelectListener, and a tap then only closes the list.
     */
    private ListSelectListener listener;

    public interface ListSelectListener extends DialogCallback {
        void onSelect(int position);
    }

    public static ListDialogFragment newInstance(String[] items, boolean cancelable) {
        ListDialogFragment fragment = new ListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray(ITEMS_KEY, items);
        putCancelable(bundle, cancelable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void attachCallback(DialogCallback lis) {
        // A callback of any other type, or null, is ignored instead of failing on the cast.
        if (lis instanceof ListSelectListener) {
            listener = (ListSelectListener) lis;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(getArguments().getStringArray(ITEMS_KEY), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelect(which);
                        }
                    }
                }).create();
        // The inherited cancelable flag controls only touches outside the dialog here.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
