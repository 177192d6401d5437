/*
 * A compound title bar that inflates layout_titlebar into itself and exposes the title, left and
 * right image buttons and right text view as public fields. When XML attributes are present,
 * initViews reads MidouTitleBarStyle by index to set the title's text, colour, size and gravity,
 * and to show or hide each button and the right text. setOnClickListener is redirected to the four
 * child views, so one listener serves them all and must tell them apart by the view it receives.
 * Built from code, no attributes apply and the layout's own defaults remain.
 */
package com.obdario.yhhd.driver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;

/**
 * 自定义标题栏
 */
public class TitleBar extends RelativeLayout {
    /**
     * rightText and rightTextView always refer to the same view.
     */
    public TextView titleView, rightTextView, rightText;

    public ImageView leftButton, rightButton;

    private View rootView;

    public TitleBar(Context context) {
        super(context);
        initViews(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);

    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }


    /**
     * 初始化view
     *
     * @param context
     * @param attrs
     */
    private void initViews(Context context, AttributeSet attrs) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Using this as the root attaches the inflated children to the bar, so rootView is the bar
        // itself and the lookups search its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_titlebar, this);
        titleView = (TextView) rootView.findViewById(R.id.title);
        leftButton = (ImageView) rootView.findViewById(R.id.left_btn);
        rightButton = (ImageView) rootView.findViewById(R.id.right_btn);
        rightText = rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        if (attrs != null) {
            // Attributes are read by position, so each index must match the styleable's declared
            // order: 0 title, 1 title size, 2 title colour, 3 gravity, 4–5 left image and flag,
            // 6–7 right image and flag, 8 right text, 9 its colour, 10 its flag, 11 its size.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MidouTitleBarStyle);
            String titleString = typedArray.getString(0);
            int titleColor = typedArray.getColor(2, Color.parseColor("#ffffff"));
            // Sizes are read as plain integers and applied as sp. A value of 0 keeps the layout's
            // size.
            int titleSize = typedArray.getInt(1, 0);
            // Defaulting to the title's current gravity leaves it unchanged when the attribute is
            // absent.
            int gravity = typedArray.getInt(3, titleView.getGravity());

            int btnLeftImg = typedArray.getResourceId(4, 0);
            boolean isShowLeftBtn = typedArray.getBoolean(5, true);

            int btnRightImg = typedArray.getResourceId(6, 0);
            boolean isShowRightBtn = typedArray.getBoolean(7, false);

            String rigthTextString = typedArray.getString(8);
            boolean isShowRightText = typedArray.getBoolean(10, false);
            int rightTextSize = typedArray.getInt(11, 0);
            int rightTextColor = typedArray.getColor(9, Color.parseColor("#333333"));

            if (titleSize != 0)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);

            titleView.setGravity(gravity);
            if (titleString != null)
                titleView.setText(titleString);

            titleView.setTextColor(titleColor);
            // A button shows only with both an image and its flag; otherwise it is GONE. The left
            // flag defaults to true and the right to false, so without an image the left button
            // stays hidden.
            if (btnLeftImg > 0 && isShowLeftBtn) {
                leftButton.setImageResource(btnLeftImg);
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
            }

            if (btnRightImg > 0 && isShowRightBtn) {
                rightButton.setVisibility(VISIBLE);
                rightButton.setImageResource(btnRightImg);
            } else {
                rightButton.setVisibility(View.GONE);
            }
            if (rightTextSize != 0) {
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);
            }
            rightTextView.setTextColor(rightTextColor);
            // The right text shows only when it is non-empty and its flag, default false, is set.
            if (!TextUtils.isEmpty(rigthTextString) && isShowRightText) {
                rightTextView.setText(rigthTextString);
                rightTextView.setVisibility(VISIBLE);
            } else {
                rightTextView.setVisibility(View.GONE);
            }
            // The array goes back to the framework once recycled, so it must not be read
            // afterwards.
            if (typedArray != null)
                typedArray.recycle();
        }

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A null listener is ignored, which leaves the children's existing listeners in place. The
        // bar itself never gets the listener.
        if (l != null) {
            titleView.setOnClickListener(l);
            leftButton.setOnClickListener(l);
            rightButton.setOnClickListener(l);
            rightTextView.setOnClickListener(l);
        }
    }
}
