/*
 * Builds one equal-width TextView tab per title in a horizontal row and keeps the row in step with
 * a ViewPager. setViewPager stores the pager, rebuilds the tabs, wires each tab's click to the
 * pager's setCurrentItem and registers a page-change listener. Both the initial bind and each page
 * selection end in updateTabs, which recolours the tab texts and invalidates so onDraw moves a 2
 * dp underline under the current page's tab. setTextsize may be called before or after binding,
 * because new tabs read textSize when they are created.
 */
package com.obdario.entp.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal tabs bound to a ViewPager: a tap selects the page, the current page's tab is
 * coloured and underlined.
 */
public class SlidingTabLayout extends LinearLayout {

    /**
     * Colour of the current tab's text and of the underline paint; every other tab uses
     * NORMAL_COLOR.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#2b8cf0");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    /**
     * Applied in sp to tabs created later, and to existing tabs through setTextsize; defaults to
     * 14.
     */
    private float textSize = 14;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A ViewGroup skips onDraw by default, so clearing this flag is what lets the underline
        // appear.
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    /**
     * Tab text size in sp.
     */
    public void setTextsize(float textsize) {
        textSize = textsize;
        // Casting each child to TextView holds because setViewPager adds only TextViews.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * The titles are the adapter's page titles.
     */
    public void setViewPager(ViewPager viewPager) {
        // The pager must already have an adapter; a null page title becomes the text "null"
        // through String.valueOf.
        String[] titles = new String[viewPager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = String.valueOf(viewPager.getAdapter().getPageTitle(i));
        }
        setViewPager(viewPager, titles);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        // Old tabs are removed first, so binding again does not stack a second set of tabs.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so each click listener captures its own tab's index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection goes through the pager, whose page-change listener then recolours
                    // the tabs.
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the row equally: three tabs in a 300 px row get
            // 100 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        // Colours the initial state right away, since no page-selected event fires for the page
        // already current.
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == viewPager.getCurrentItem() ? SELECTED_COLOR : NORMAL_COLOR);
        }
        // Requests onDraw so the underline follows the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds check skips the underline when the current page has no tab, for example when
        // there are fewer titles than pages.
        if (viewPager != null && viewPager.getCurrentItem() < getChildCount()) {
            View tab = getChildAt(viewPager.getCurrentItem());
            // 2 dp in pixels: at density 3 the bar is 6 px tall, drawn along the bottom edge
            // across the tab's left-to-right span.
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
