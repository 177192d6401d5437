/*
 * A chainable builder over BaseAlertDialog. The setters only store values and return the dialog,
 * and onCreate reads them once to style and fill the dialog_common layout. Button taps go to
 * BaseAlertDialog.onButtonClick by index, which calls the matching listener from
 * setOnButtonClickListeners. Settings changed after the dialog is first created are not applied
 * again.
 */
package com.obdario.yhhd.driver.dialogfragment.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;

/**
 * Rounded alert with a title, a message and one button (the middle one) or two (left and right).
 * Buttons without a text get "取消" (left) and "确定" (middle, right).
 */
public class CommonDialog extends BaseAlertDialog {

    private String title;
    private String content;
    /**
     * Passed to GradientDrawable in pixels, so the default of 0 gives square corners.
     * CornerUtils.dp2px converts a value from dp.
     */
    private float cornerRadius;
    /**
     * Only 1 selects the single middle button. Any other value, including the default 2, shows the
     * left and right buttons.
     */
    private int btnNum = 2;
    private int titleGravity = Gravity.CENTER;
    private String leftText;
    private String middleText;
    private String rightText;

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog title(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog content(String content) {
        this.content = content;
        return this;
    }

    public CommonDialog cornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public CommonDialog btnNum(int btnNum) {
        this.btnNum = btnNum;
        return this;
    }

    public CommonDialog titleGravity(int titleGravity) {
        this.titleGravity = titleGravity;
        return this;
    }

    public CommonDialog btnText(String left, String middle, String right) {
        leftText = left;
        middleText = middle;
        rightText = right;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        // The window's own background is made transparent so that only the rounded white drawable
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(cornerRadius);
        findViewById(R.id.dialog_root).setBackground(background);

        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title);
        titleView.setGravity(titleGravity);
        // A null or empty title or message hides its view, so the dialog can show the message
        // alone.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView contentView = (TextView) findViewById(R.id.dialog_content);
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        TextView left = (TextView) findViewById(R.id.dialog_btn_left);
        TextView middle = (TextView) findViewById(R.id.dialog_btn_middle);
        TextView right = (TextView) findViewById(R.id.dialog_btn_right);
        left.setText(TextUtils.isEmpty(leftText) ? "取消" : leftText);
        middle.setText(TextUtils.isEmpty(middleText) ? "确定" : middleText);
        right.setText(TextUtils.isEmpty(rightText) ? "确定" : rightText);
        if (btnNum == 1) {
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            middle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The middle button reports index 0, the same as the left one, so a single
                    // listener passed to setOnButtonClickListeners serves the one-button dialog.
                    onButtonClick(0);
                }
            });
        } else {
            middle.setVisibility(View.GONE);
            // None of the buttons dismisses the dialog here, so a listener must call dismiss if
            // the dialog should close.
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(0);
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 1 needs a second listener. With only one listener passed,
                    // onButtonClick finds that 1 is not below the length 1, and a tap on the right
                    // button does nothing.
                    onButtonClick(1);
                }
            });
        }
    }
}
