package com.obdario.entp.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Flips through its factory's item views, one at a time, with the given in and out animations.
 */
public class MarqueeView extends ViewFlipper {

    private MarqueeFactory<? extends View, ?> factory;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The animations of the view coming in and of the view going out.
     */
    public void setAnimInAndOut(int inAnim, int outAnim) {
        setInAnimation(getContext(), inAnim);
        setOutAnimation(getContext(), outAnim);
    }

    public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
        this.factory = factory;
        factory.attach(this);
        refresh();
    }

    void refresh() {
        removeAllViews();
        for (View view : factory.getViews()) {
            addView(view);
        }
    }
}
