package com.obdario.entp.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp in pixels at the context's density.
     */
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
