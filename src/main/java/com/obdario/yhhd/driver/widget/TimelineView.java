/*
 * Draws one node of a vertical timeline: a light grey connector through the horizontal centre and
 * a filled dot at the view's centre. Each setter stores its value and calls invalidate. onDraw
 * reads the type, colour and size at draw time, so a change shows on the next frame.
 */
package com.obdario.yhhd.driver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 时间轴节点：圆点加上下连线。类型 0 为起点（只有下方连线），3 为终点（只有上方连线），其余为中间点
 */
public class TimelineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int type = 1;
    private int indicatorColor = 0xff666666;
    private int indicatorSize;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default dot diameter is 12 dp in pixels, e.g. 24 px at density 2.0. setIndicatorSize
        // takes pixels, because onDraw uses half of it directly as the radius.
        indicatorSize = (int) (12 * getResources().getDisplayMetrics().density);
    }

    public void setTimelineType(int type) {
        this.type = type;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        this.indicatorSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(0xffdddddd);
        // The stroke is 1.5 dp but never under 2 px: it is 2 at density 1.0 and 4.5 at density
        // 3.0.
        paint.setStrokeWidth(Math.max(2, getResources().getDisplayMetrics().density * 1.5f));
        if (type != 0)
            canvas.drawLine(cx, 0, cx, cy, paint);
        if (type != 3)
            canvas.drawLine(cx, cy, cx, getHeight(), paint);
        // The dot is drawn after the lines, so it covers the point where they meet at the centre.
        paint.setColor(indicatorColor);
        canvas.drawCircle(cx, cy, indicatorSize / 2f, paint);
    }
}
