/*
 * A GridView measured at the full height of all its rows, so an enclosing ScrollView does the
 * scrolling.
 */
package com.obdario.yhhd.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可放入 ScrollView 的 GridView：按全部行的高度测量，不自行滚动
 */
public class ScrolGridView extends GridView {

    public ScrolGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the largest size is shifted right by
        // two; AT_MOST with this bound lets GridView measure every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
