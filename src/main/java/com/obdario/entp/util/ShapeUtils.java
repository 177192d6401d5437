package com.obdario.entp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Solid rounded shapes and pressed-state selectors for dialog panels and buttons.
 */
public class ShapeUtils {

    public static float dpToPx(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static float dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * A solid colour with all four corners rounded.
     */
    public static Drawable createRoundDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable roundRect(int color, float radius) {
        return createRoundDrawable(color, radius);
    }

    /**
     * A dialog button background: {@code normal}, and {@code pressed} while pressed. The bottom
     * corners are rounded by position: 0 the left button, 1 the right button, -1 a single button.
     */
    public static Drawable createSelectorDrawable(float radius, int normal, int pressed, int position) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, buttonShape(radius, pressed, position));
        selector.addState(new int[]{}, buttonShape(radius, normal, position));
        return selector;
    }

    public static Drawable selectorRoundRect(float radius, int normal, int pressed, int position) {
        return createSelectorDrawable(radius, normal, pressed, position);
    }

    private static Drawable buttonShape(float radius, int color, int position) {
        float left = position == 0 || position == -1 ? radius : 0;
        float right = position == 1 || position == -1 ? radius : 0;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, right, right, left, left});
        return drawable;
    }
}
