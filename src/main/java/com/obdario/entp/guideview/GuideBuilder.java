package com.obdario.entp.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of a {@link Guide}.
 */
public class GuideBuilder {

    View targetView;
    int alpha = 150;
    int corner;
    int padding;
    int graphStyle;
    boolean overlayTarget;
    boolean outsideTouchable;
    boolean autoDismiss;
    final List<GuideComponent> components = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /**
     * Mask opacity, 0-255.
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Corner radius of the hole around the target, in dp.
     */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    /**
     * Space between the target and the edge of the hole, in dp.
     */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * Shape of the hole: 1 an oval, any other value a rounded rectangle.
     */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        graphStyle = style;
        return this;
    }

    /**
     * True covers the target with the mask too (no hole, no touches through it).
     */
    public GuideBuilder setOverlayTarget(boolean overlay) {
        overlayTarget = overlay;
        return this;
    }

    /**
     * True lets touches on the mask reach the screen below.
     */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    /**
     * True lets a tap on the mask close the guide, when the guide also dismisses on click.
     */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder addComponent(GuideComponent component) {
        components.add(component);
        return this;
    }

    public GuideController createGuide() {
        return new GuideController(this);
    }
}
