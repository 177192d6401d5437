package com.obdario.entp.span;

import android.graphics.drawable.Drawable;

/**
 * An image in text drawn at its bounds' size times {@code scale}, aligned as {@link SizedImageSpan}.
 */
public class ScaledImageSpan extends SizedImageSpan {

    public ScaledImageSpan(Drawable drawable, int verticalAlignment, float scale) {
        super(drawable, verticalAlignment, (int) (drawable.getBounds().width() * scale), (int) (drawable.getBounds().height() * scale));
    }
}
