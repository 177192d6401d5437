/*
 * Builds a small untitled dialog in code: a white horizontal row holding a spinner and one line of
 * text, shown over a transparent window background, and not closed by touches outside it. The text
 * starts at a default and is replaced through setMessage, which setLoadingText forwards to.
 */
package com.obdario.entp.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a line of text ("加载中..." until another is set).
 */
public class MessageDialog extends Dialog {

    private TextView messageView;

    public MessageDialog(Context context) {
        super(context);
        // Must run before setContentView below, because window features have to be requested
        // before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, e.g. 48 px at density 3; used for the row's padding and for the gap
        // between the spinner and the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setText("加载中...");
        layout.addView(messageView);
        setContentView(layout);
        // Clears the window's own background so only the white row shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }
}
