/*
 * Collects key/value rows in a list and turns them into views only when build is called. Each row
 * is a horizontal LinearLayout of TextViews whose widths follow the column weights. clear empties
 * both the list and the views, and every setter returns this so calls can be chained.
 */
package com.obdario.yhhd.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两列表格：按列权重排布的键值行。addRow 先记下各行，build 时生成
 */
public class TableView extends LinearLayout {
    /**
     * There must be at least as many weights as cells in a row, or build throws on the index.
     */
    private int[] weights = {1, 1};
    private final List<String[]> rows = new ArrayList<>();

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public TableView clear() {
        rows.clear();
        removeAllViews();
        return this;
    }

    public TableView setColumnWeights(int[] weights) {
        // Applies only on the next build.
        this.weights = weights;
        return this;
    }

    public TableView addRow(String key, String value) {
        rows.add(new String[]{key, value});
        return this;
    }

    public TableView build() {
        // Drops views from an earlier build so rebuilding never duplicates rows.
        removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int r = 0; r < rows.size(); r++) {
            LinearLayout row = new LinearLayout(getContext());
            // Rows alternate white and light grey, starting with white for the first row.
            row.setBackgroundColor(r % 2 == 0 ? 0xffffffff : 0xfff5f5f5);
            String[] cells = rows.get(r);
            for (int c = 0; c < cells.length; c++) {
                TextView cell = new TextView(getContext());
                cell.setPadding(pad, pad, pad, pad);
                cell.setTextColor(c == 0 ? 0xff999999 : 0xff333333);
                cell.setText(cells[c]);
                // A width of 0 with a weight splits the row by the weights: {1, 2} gives the key a
                // third of the width.
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weights[c]));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }
}
