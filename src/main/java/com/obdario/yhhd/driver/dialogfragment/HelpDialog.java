/*
 * A Dialog without a title bar that shows the dialog_help layout and closes from its confirm view.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.obdario.yhhd.driver.R;

/**
 * Explains how to fill in the used-truck sale form.
 */
public class HelpDialog extends Dialog {

    public HelpDialog(Activity activity) {
        super(activity);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_help);
        findViewById(R.id.txt_confrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
