package com.obdario.entp.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown beside the highlighted target of a {@link Guide}.
 */
public interface GuideComponent {

    int FIT_START = 16;
    int FIT_END = 48;

    View getView(LayoutInflater inflater);

    /**
     * Where the view goes: 4 below the target (the one place drawn).
     */
    int getAnchor();

    /**
     * How it lines up with the target: {@link #FIT_START} left edges, {@link #FIT_END} right
     * edges, any other value centres.
     */
    int getFitPosition();

    /**
     * Offset in dp away from the aligned edge (inwards for FIT_END).
     */
    int getXOffset();

    /**
     * Offset in dp below the target.
     */
    int getYOffset();
}
