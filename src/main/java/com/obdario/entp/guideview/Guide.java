/*
 * Draws a first-use guide straight onto an activity's decor view. show reads the target's position
 * and grows it by the padding into a hole rectangle. It then builds a full-size mask view that
 * paints the dark layer and cuts the hole, and places each component's view under the hole as a
 * child of that mask. The mask decides touches: inside an open hole, or when outside touches are
 * allowed, it lets them pass; elsewhere it consumes them and may dismiss itself. dismiss detaches
 * the mask from its parent.
 */
package com.obdario.entp.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A first-use guide: a dark mask over the whole activity with a hole around the target view, and
 * each component's view placed below the target. The components' own views take their taps; a
 * tap in the hole reaches the target.
 */
public class Guide {

    final GuideBuilder config;
    /**
     * Window coordinates by default, which match the decor view the mask is added to.
     */
    private boolean checkLocationInWindow = true;
    private boolean dismissOnClick;
    private MaskView maskView;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /**
     * True finds the target by its place in the window, false by its place on the screen.
     */
    public void setCheckLocationInWindow(boolean checkInWindow) {
        checkLocationInWindow = checkInWindow;
    }

    /**
     * True lets a tap on the mask close the guide, when the builder set auto-dismiss.
     */
    public void setDismissOnClick(boolean dismiss) {
        dismissOnClick = dismiss;
    }

    public void show(Activity activity) {
        // The target's size and position are read once, here, so the hole does not follow the
        // target if it moves later.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        float density = activity.getResources().getDisplayMetrics().density;
        View target = config.targetView;
        int[] location = new int[2];
        if (checkLocationInWindow) {
            target.getLocationInWindow(location);
        } else {
            target.getLocationOnScreen(location);
        }
        // dp values become pixels; e.g. padding 4 at density 2.5 gives 10 px on each side of the
        // target.
        int padding = (int) (config.padding * density);
        Rect hole = new Rect(location[0] - padding, location[1] - padding,
                location[0] + target.getWidth() + padding, location[1] + target.getHeight() + padding);
        maskView = new MaskView(activity, hole, config.corner * density);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (GuideComponent component : config.components) {
            int x = (int) (component.getXOffset() * density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every component goes below the hole; its y offset is added to the hole's bottom
            // edge.
            params.topMargin = hole.bottom + (int) (component.getYOffset() * density);
            if (component.getFitPosition() == GuideComponent.FIT_START) {
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.leftMargin = hole.left + x;
            } else if (component.getFitPosition() == GuideComponent.FIT_END) {
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                // With right gravity the margin is measured from the decor's right edge, so a
                // positive x offset moves the view left, inwards.
                params.rightMargin = decor.getWidth() - hole.right + x;
            } else {
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                // Centre gravity centres the view in the decor, so the margin shifts it by the
                // hole centre's distance from the decor centre; e.g. a decor 1080 wide and a hole
                // centred at 300 give -240, plus the offset.
                params.leftMargin = hole.centerX() - decor.getWidth() / 2 + x;
            }
            maskView.addView(component.getView(inflater), params);
        }
        decor.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (maskView != null && maskView.getParent() != null) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
        // Clearing the reference makes a second dismiss do nothing.
        maskView = null;
    }

    private class MaskView extends FrameLayout {

        private final Rect hole;
        private final float corner;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context, Rect hole, float corner) {
            super(context);
            this.hole = hole;
            this.corner = corner;
            // FrameLayout skips onDraw by default; this turns it on so the mask gets painted.
            setWillNotDraw(false);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws into an offscreen layer so the CLEAR paint erases only the dark fill, not the
            // activity beneath; restoreToCount composites the layer back.
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            // The opacity comes from the builder, 150 by default, about 59% opaque black.
            canvas.drawColor(Color.argb(config.alpha, 0, 0, 0));
            if (!config.overlayTarget) {
                if (config.graphStyle == 1) {
                    canvas.drawOval(new RectF(hole), clearPaint);
                } else {
                    canvas.drawRoundRect(new RectF(hole), corner, corner, clearPaint);
                }
            }
            canvas.restoreToCount(saved);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // && binds before ||, so the touch passes through when it lands in an open hole, or
            // always when outside touches are allowed; returning false lets the views beneath
            // receive it.
            if (!config.overlayTarget && hole.contains((int) event.getX(), (int) event.getY()) || config.outsideTouchable) {
                return false;
            }
            // Dismisses only on finger-up and only when both the builder flag and the guide flag
            // are set; any other touch on the mask is consumed.
            if (event.getAction() == MotionEvent.ACTION_UP && config.autoDismiss && dismissOnClick) {
                dismiss();
            }
            return true;
        }
    }
}
