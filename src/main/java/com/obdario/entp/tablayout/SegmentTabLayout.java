/*
 * Builds a segmented control in code. setTabData fills the row with equal-width text segments
 * inside a one-dp outlined frame. setCurrentTab recolours them so the chosen segment is filled
 * with the accent colour and shows white text. Each segment's click handler compares its position
 * with currentTab to choose between selecting and reporting a reselect. currentTab and textSize
 * outlive setTabData, so a later call keeps both.
 */
package com.obdario.entp.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.entp.tablayout.listener.OnTabSelectListener;

/**
 * A segmented control: equal segments in an outlined box, the current one filled. A tap on
 * another segment selects it and reports onTabSelect, a tap on the current one onTabReselect.
 */
public class SegmentTabLayout extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#2b8cf0");

    private OnTabSelectListener listener;
    /**
     * Starts at 0, so the first segment is filled after the first setTabData.
     */
    private int currentTab;
    private float textSize = 14;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable frame = new GradientDrawable();
        // One dp stroke in pixels, truncated; e.g. density 2.75 gives 2 px.
        frame.setStroke((int) getResources().getDisplayMetrics().density, SELECTED_COLOR);
        setBackground(frame);
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so that each click handler keeps its own position.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        // The selection is updated before the listener runs, so the listener
                        // already sees the new segment drawn as selected.
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Reapplies the kept selection to the new segments, which start uncoloured.
        setCurrentTab(currentTab);
    }

    /**
     * Selects the segment without telling the listener.
     */
    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // The chosen segment gets an accent background with white text; the rest get accent
            // text on a transparent background.
            tab.setBackgroundColor(i == position ? SELECTED_COLOR : Color.TRANSPARENT);
            tab.setTextColor(i == position ? Color.WHITE : SELECTED_COLOR);
        }
    }

    /**
     * Segment text size in sp.
     */
    public void setTextsize(float textsize) {
        textSize = textsize;
        // Applies to the existing segments and to any that a later setTabData creates.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
