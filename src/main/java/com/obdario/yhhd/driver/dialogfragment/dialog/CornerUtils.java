/*
 * Converts dp to pixels by display density, rounding: 3 dp at density 1.5 gives 5.
 */
package com.obdario.yhhd.driver.dialogfragment.dialog;

import android.content.Context;

public class CornerUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
