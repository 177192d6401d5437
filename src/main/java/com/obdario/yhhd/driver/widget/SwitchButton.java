/*
 * A CompoundButton drawn by hand as a rounded track with a white round thumb. Clicking toggles the
 * checked state through CompoundButton, and onDraw reads isChecked and isEnabled on each redraw.
 */
package com.obdario.yhhd.driver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，选中时滑块在右
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes taps reach CompoundButton's click handling, which flips the checked state.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 30 dp: at density 2, that is 104 by 60 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        track.set(0, 0, w, h);
        // Green when on, grey when off, lighter when disabled.
        paint.setColor(isChecked() ? 0xff21d471 : 0xffbbbbbb);
        // The alpha is applied after setColor, because setColor resets alpha to the colour's own
        // value.
        paint.setAlpha(isEnabled() ? 255 : 110);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(0xffffffff);
        float inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // The thumb's centre sits one radius from either end, and a 2 dp inset leaves a rim of
        // track. At 104 by 60 px and density 2, r is 30, the centre is at x 30 or 74, and the
        // radius is 26.
        canvas.drawCircle(isChecked() ? w - r : r, r, r - inset, paint);
    }
}
