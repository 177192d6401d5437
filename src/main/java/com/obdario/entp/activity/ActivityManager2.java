package com.obdario.entp.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of live activities (through the application's lifecycle callbacks) and adapts
 * the screen density so that layouts are laid out against a design width of {@link #DESIGN_WIDTH} dp.
 */
public class ActivityManager2 {

    private static final float DESIGN_WIDTH = 360f;

    private static final ActivityManager2 instance = new ActivityManager2();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager2() {
    }

    public static ActivityManager2 getInstance() {
        return instance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
                applyDensity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * Whether an activity of exactly this class is alive.
     */
    public boolean hasActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the density of the context (and of its application) so that the screen width is
     * {@link #DESIGN_WIDTH} dp; text keeps the user's font scale. Call before inflating views.
     */
    public void applyDensity(Context context) {
        apply(context.getApplicationContext().getResources().getDisplayMetrics(), context);
        apply(context.getResources().getDisplayMetrics(), context);
    }

    private void apply(DisplayMetrics metrics, Context context) {
        float density = metrics.widthPixels / DESIGN_WIDTH;
        metrics.density = density;
        metrics.scaledDensity = density * context.getResources().getConfiguration().fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
