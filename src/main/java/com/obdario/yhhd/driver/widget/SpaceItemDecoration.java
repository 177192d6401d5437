/*
 * Insets every RecyclerView item by the spacing on the left and right and by half of it on top.
 * Every item except position 0 also gets half below.
 */
package com.obdario.yhhd.driver.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int space) {
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        // With spacing 20, the first item gets top 10 and bottom 0, and the others get 10 and 10,
        // so adjacent items sit 20 apart. Odd values truncate: 15 gives 7.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = spacing/2;
            outRect.bottom = 0;
        } else {
            outRect.top = spacing/2;
            outRect.bottom = spacing/2;
        }
    }
}
