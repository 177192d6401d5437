package com.obdario.entp.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the item views of a {@link MarqueeView}, one per data item.
 */
public abstract class MarqueeFactory<T extends View, E> {

    private final List<T> views = new ArrayList<>();
    private MarqueeView marqueeView;

    public MarqueeFactory(Context context) {
    }

    public abstract T createItemView(E data);

    /**
     * Sets the data (null is none) and makes its views.
     */
    public void setData(List<E> data) {
        views.clear();
        if (data != null) {
            for (E item : data) {
                views.add(createItemView(item));
            }
        }
        if (marqueeView != null) {
            marqueeView.refresh();
        }
    }

    /**
     * Replaces the data, for each new list.
     */
    public void resetData(List<E> data) {
        setData(data);
    }

    List<T> getViews() {
        return views;
    }

    void attach(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }
}
