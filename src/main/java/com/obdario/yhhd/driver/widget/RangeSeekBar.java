/*
 * Draws a horizontal single-thumb slider that maps the thumb position linearly onto the range
 * between the first and last of the caller's scale values. Each draw paints a rounded track, a
 * filled part up to the thumb, the thumb bitmap and a text label under each scale value. Pixel
 * limits and the thumb's start come from the first usable size in onSizeChanged, and the rects are
 * rebuilt from them on every draw. Drags that begin on the thumb move it by the finger's movement,
 * recompute the value and report it to the range listener on every touch event while dragging.
 */
package com.obdario.yhhd.driver.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdario.entp.util.ShapeUtils;
import com.obdario.yhhd.driver.R;

/**
 * 区间选择器
 **/

public class RangeSeekBar extends View {
    private int textColor = 0xff777777;
    private int trackColor = 0xffcccccc;
    private int progressColor = 0xff00b7ee;
    /**
     * minX and maxX are the pixel limits for the thumb's centre, thumbX is its current centre, and
     * trackEnd is the right limit.
     */
    private int thumbSize, textSize, labelOffset, minX, maxX, thumbX, trackEnd;
    /**
     * currentValue is derived from thumbX. trackHeight is a fixed 20 px, not scaled by density.
     */
    private float minValue, maxValue, currentValue, trackWidth, cornerRadius, trackHeight = 20, lastTouchX;
    private boolean dragging;
    private float[] scales;
    private RectF trackRect, progressRect;
    private Rect thumbRect;
    private Paint paint, textPaint;
    private Bitmap thumbBitmap;
    private int centerY;
    private ScaleTextFormatter scaleFormat;

    private OnRangeChangedListener rangeListener;


    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // Sizes are given in dp and converted to px: an 80 dp thumb, 28 dp text and a 20 dp gap.
        thumbSize = (int) ShapeUtils.dpToPx(getContext(), 80);
        textSize = (int) ShapeUtils.dpToPx(getContext(), 28);
        labelOffset = (int) ShapeUtils.dpToPx(getContext(), 20);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_seek_thumb_normal);
    }

    public void setOnScaleTextFormat(ScaleTextFormatter scaleTextFormat) {
        this.scaleFormat = scaleTextFormat;
    }

    public void setOnRangeChanged(OnRangeChangedListener onRangeChanged) {
        this.rangeListener = onRangeChanged;
    }

    /**
     * minX, maxX and centerY are fixed from thumbSize at first layout, so calling this later
     * resizes the thumb drawing but not the track limits.
     */
    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    /**
     * The first and last entries become the range ends. An empty array throws at scales[0].
     */
    public void setScales(float[] scales) {
        this.scales = scales;
        minValue = scales[0];
        maxValue = scales[scales.length - 1];
        currentValue = minValue;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For wrap_content, the height is capped at thumb + gap + text + vertical padding (80 + 20
        // + 28 dp before padding). An exact spec keeps its size.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(thumbSize + labelOffset + textSize + getPaddingTop() + getPaddingBottom(), height);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stopping half a thumb short of the right padding keeps the whole thumb inside the view.
        trackEnd = getWidth() - getPaddingRight() - thumbSize / 2;
        // The thumbRect null check makes this run only at the first positive size, so later
        // resizes keep the original limits.
        if (trackEnd > 0 && thumbRect == null) {
            thumbX = minX = getPaddingLeft() + thumbSize / 2;
            maxX = trackEnd;
            centerY = getPaddingTop() + thumbSize / 2;
            // The thumb's top is 0, not the top padding, even though centerY includes the padding.
            thumbRect = new Rect(thumbX - (thumbSize / 2), 0, thumbX + (thumbSize / 2), thumbSize);
        }
    }

    /**
     * Rebuilt on every draw from the current minX, maxX, thumbX and centerY; the progress runs from the
     * track's start to the thumb.
     */
    private void layoutRects() {
        trackWidth = maxX - minX;
        trackRect = new RectF();
        trackRect.left = minX;
        // Offsetting by 10 with a 20 px height centres the bar on centerY.
        trackRect.top = centerY - 10;
        trackRect.right = trackRect.left + trackWidth;
        trackRect.bottom = trackRect.top + trackHeight;
        cornerRadius = trackHeight / 2f;
        progressRect = new RectF();
        progressRect.left = minX;
        progressRect.top = centerY - 10;
        progressRect.right = thumbX;
        progressRect.bottom = progressRect.top + trackHeight;
    }

    /**
     * One Paint is reused across draws, and reset clears the colour and style left from the last
     * use.
     */
    private void initPaint() {
        if (paint == null)
            paint = new Paint();
        else
            paint.reset();

        paint.setAntiAlias(true);
    }

    private void drawTrack(Canvas canvas) {
        initPaint();
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);
        paint.setColor(progressColor);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutRects();
        drawTrack(canvas);
        // The track is always drawn. The thumb and labels need a completed layout and at least two
        // scale values.
        if (thumbRect == null || scales == null || scales.length < 2)
            return;
        if (thumbRect != null) {
            thumbRect.set(thumbX - (thumbSize / 2), 0, thumbX + (thumbSize / 2), thumbSize);
            canvas.drawBitmap(thumbBitmap, null, thumbRect, null);
        }
        if (scales != null && scales.length >= 2) {
            for (int i = 0; i < scales.length; i++) {
                String yLabel;
                if (scaleFormat == null)
                    yLabel = "" + scales[i];
                else
                    yLabel = scaleFormat.format(scales[i], i);
                // Each label's x is its scale value's linear position along the track, shifted
                // left by a quarter of its width for the first label, three quarters for the last
                // and half for the others, which keeps the end labels over the track. For example,
                // with min 0, max 100, minX 40 and maxX 440, the value 50 lands at 240 minus half
                // its width. The baseline sits 1.5 gaps below the thumb.
                canvas.drawText(yLabel,
                        i == 0 ? minX + (maxX - minX) * (scales[i] - minValue) / (maxValue - minValue) - textPaint.measureText(yLabel) / 4 :
                                i == scales.length - 1 ?
                                        minX + (maxX - minX) * (scales[i] - minValue) / (maxValue - minValue) - 3 * textPaint.measureText(yLabel) / 4 :
                                        minX + (maxX - minX) * (scales[i] - minValue) / (maxValue - minValue) - textPaint.measureText(yLabel) / 2,
                        thumbRect.bottom + labelOffset * 1.5f, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX(), downY = event.getY();
                // A drag starts only when the press is strictly inside the thumb. Returning true
                // for any press still delivers the later MOVE events, which then leave the thumb
                // alone.
                if (downX > thumbRect.left && downX < thumbRect.right &&
                        downY > thumbRect.top && downY < thumbRect.bottom) {
                    dragging = true;
                }
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getX() - lastTouchX;
                if (dragging) {
                    // The thumb follows the finger's movement rather than jumping to the finger,
                    // and is clamped to [minX, maxX].
                    thumbX = (int) (delta + thumbX);
                    if (thumbX < minX)
                        thumbX = minX;
                    if (thumbX > maxX)
                        thumbX = maxX;
                    // For example, minX 40, maxX 440, thumbX 140 and range 0–100 give 0 + 100 ×
                    // 100 / 400 = 25.
                    currentValue = minValue + (maxValue - minValue) * (thumbX - minX) / (maxX - minX);
                    invalidate();
                }
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // This fires on the DOWN that starts a drag and on every MOVE. It does not fire on UP or
        // CANCEL, because dragging is cleared first.
        if (dragging && rangeListener != null)
            rangeListener.onRangeChanged(currentValue);
        return super.onTouchEvent(event);
    }

    public interface OnRangeChangedListener {
        void onRangeChanged(float value);
    }

    public interface ScaleTextFormatter {
        String format(float scale, int index);
    }
}
