package com.obdario.entp.marqueen;

import android.content.Context;
import android.view.View;

/**
 * The factory that the app's marquee adapters extend.
 */
public abstract class MarqueeItemFactory<T extends View, E> extends MarqueeFactory<T, E> {

    public MarqueeItemFactory(Context context) {
        super(context);
    }
}
