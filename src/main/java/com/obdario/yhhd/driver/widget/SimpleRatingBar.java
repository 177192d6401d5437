/*
 * Draws five stars, each filled in grey and then overdrawn in gold, clipped to its share of the
 * rating. setRating clamps the value, redraws and tells the listener whether the change came from
 * a touch. A touch sets the rating when the finger lifts, unless the bar is in indicator mode,
 * disabled or not yet laid out. onMeasure asks for 32 dp per star.
 */
package com.obdario.yhhd.driver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分：5 颗星，半颗一级；指示模式下只显示不响应触摸
 */
public class SimpleRatingBar extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Always kept within 0 to 5 by setRating.
     */
    private float rating;
    private boolean indicator;
    private OnRatingBarChangeListener listener;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        // Clamps out-of-range input: 7 becomes 5 and -1 becomes 0.
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
        // Also fires for programmatic calls, with fromUser false, so a listener that calls
        // setRating again runs again.
        if (listener != null)
            listener.onRatingChanged(this, this.rating, fromUser);
    }

    public float getRating() {
        return rating;
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The touched position is rounded up to the next half star, so a touch on the left half of
     * the fourth star gives 3.5.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass to views behind; a width of 0 would divide by zero
        // below.
        if (indicator || !isEnabled() || getWidth() == 0)
            return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Maps x to a star position: on a 500 px bar, x = 320 gives 3.2, which doubles to 6.4,
            // rounds up to 7 and halves to 3.5.
            float stars = event.getX() * STARS / getWidth();
            setRating((float) Math.ceil(stars * 2) / 2f, true);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 32 dp per star at density 2 asks for 320 by 64 px; resolveSize still honours exact or
        // smaller parent sizes.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STARS;
        // 0.45 of the smaller of cell and height leaves a margin, so neighbouring stars never
        // touch.
        float radius = Math.min(cell, getHeight()) * 0.45f;
        for (int i = 0; i < STARS; i++) {
            buildStar(cell * i + cell / 2, getHeight() / 2f, radius);
            paint.setColor(0xffdddddd);
            canvas.drawPath(star, paint);
            // The share of star i to fill: a rating of 3.5 gives 1 for stars 0 to 2, 0.5 for star
            // 3 and nothing for star 4.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                // Clips to the left part of the cell, so a half rating shows the left half of the
                // star in gold.
                canvas.clipRect(cell * i, 0, cell * i + cell * fill, getHeight());
                paint.setColor(0xffffc045);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float r) {
        star.reset();
        for (int k = 0; k < 10; k++) {
            // Ten points 36 degrees apart, starting straight up at -90 degrees.
            double a = Math.PI / 5 * k - Math.PI / 2;
            // Even points lie on the outer radius and odd ones at 0.45 of it, giving the five
            // inner corners.
            float rr = k % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (rr * Math.cos(a)), y = cy + (float) (rr * Math.sin(a));
            if (k == 0)
                star.moveTo(x, y);
            else
                star.lineTo(x, y);
        }
        star.close();
    }

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar bar, float rating, boolean fromUser);
    }
}
