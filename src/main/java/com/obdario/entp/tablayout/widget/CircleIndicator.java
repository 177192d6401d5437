/*
 * Draws one dot per adapter page of a ViewPager, with the current page highlighted. setViewPager
 * stores the pager and registers a listener that invalidates on each page selection. onDraw reads
 * the page count and current item from the pager on every pass, so the dots follow both paging and
 * a changed count.
 */
package com.obdario.entp.tablayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, centred in a row; the current page's dot is solid white, the
 * others translucent.
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before setViewPager is called, or while the pager has no adapter.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float radius = 4 * getResources().getDisplayMetrics().density;
        float gap = 4 * radius;
        // Centres the span between the first and last dot centres: with 3 dots, radius 8 px, gap
        // 32 px and width 200 px, x = (200 − 64) / 2 = 68, giving centres at 68, 100 and 132.
        float x = (getWidth() - gap * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            // Alpha 110 of 255 makes the other dots about 43% opaque.
            paint.setColor(i == viewPager.getCurrentItem() ? Color.WHITE : Color.argb(110, 255, 255, 255));
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
