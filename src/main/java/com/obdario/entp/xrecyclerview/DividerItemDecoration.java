/*
 * Reserves 1 px after each data row in getItemOffsets and fills that strip in onDraw, using each
 * child's bounds. isRow tells rows apart from the header and footer by the view types that
 * XRecyclerView's wrapper assigns. Only LinearLayoutManager.VERTICAL gives bottom lines; any other
 * orientation value is treated as horizontal.
 */
package com.obdario.entp.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1 px grey line after each row of an {@link XRecyclerView} (under it for the VERTICAL
 * orientation, to its right for HORIZONTAL); the refresh header and the footer get none.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(Color.parseColor("#e5e5e5"));
    }

    private boolean isRow(View view, RecyclerView parent) {
        // Relies on XRecyclerView's wrapper, which gives the header and footer these reserved type
        // values.
        int type = parent.getChildViewHolder(view).getItemViewType();
        return type != XRecyclerView.TYPE_REFRESH_HEADER && type != XRecyclerView.TYPE_FOOTER;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isRow(view, parent)) {
            // Vertical gives a 1 px bottom inset; any other orientation gives a 1 px right inset.
            outRect.set(0, 0, orientation == LinearLayoutManager.VERTICAL ? 0 : 1, orientation == LinearLayoutManager.VERTICAL ? 1 : 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isRow(child, parent)) {
                if (orientation == LinearLayoutManager.VERTICAL) {
                    // The strip fills the bottom inset reserved by getItemOffsets, so it never
                    // covers the row's own content.
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
                } else {
                    c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
                }
            }
        }
    }
}
