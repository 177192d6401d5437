package com.obdario.entp.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in text drawn at a given size in pixels. With {@link #ALIGN_BASELINE} or
 * {@link #ALIGN_BOTTOM} it sits on that line; any other alignment (callers pass -100) centres it
 * on the text.
 */
public class SizedImageSpan extends ImageSpan {

    private final int width;
    private final int height;

    public SizedImageSpan(Drawable drawable, int verticalAlignment, int width, int height) {
        super(drawable, verticalAlignment);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        float imageTop;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            imageTop = y - height;
        } else if (mVerticalAlignment == ALIGN_BOTTOM) {
            imageTop = bottom - height;
        } else {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            imageTop = y + (metrics.ascent + metrics.descent) / 2 - height / 2f;
        }
        canvas.save();
        canvas.translate(x, imageTop);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restore();
    }
}
