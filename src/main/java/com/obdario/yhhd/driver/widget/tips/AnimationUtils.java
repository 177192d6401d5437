/*
 * Builds show and hide animators for a view. popup fades and scales the view up from nothing to
 * full size, and popout reverses that and then removes the view from layout. Neither method starts
 * its animator, so the caller must call start() on the result.
 */
package com.obdario.yhhd.driver.widget.tips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

class AnimationUtils {
    static ObjectAnimator popup(final View view, long duration) {
        // Alpha is zeroed before the view is made visible, so it cannot flash at full opacity
        // before the first animation frame.
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view
                , PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
                , PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
                , PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
        objectAnimator.setDuration(duration);
        // The overshoot interpolator carries scale briefly past 1 before it settles, which gives
        // the pop.
        objectAnimator.setInterpolator(new OvershootInterpolator());
        return objectAnimator;
    }

    static ObjectAnimator popout(final View view, long duration, final AnimatorListenerAdapter animatorListenerAdapter) {

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view
                , PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
                , PropertyValuesHolder.ofFloat("scaleX", 1f, 0f)
                , PropertyValuesHolder.ofFloat("scaleY", 1f, 0f));
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE is set before the caller's listener runs, so that callback sees the view
                // already out of layout; a null listener is allowed.
                view.setVisibility(View.GONE);
                if (animatorListenerAdapter != null) {
                    animatorListenerAdapter.onAnimationEnd(animation);
                }
            }
        });
        // Values first move back past the start and then past the end, so the view swells slightly
        // before it shrinks away.
        objectAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        return objectAnimator;
    }
}
