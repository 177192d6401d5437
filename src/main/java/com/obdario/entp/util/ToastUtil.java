package com.obdario.entp.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * A short toast with the text; the caller shows it.
     */
    public static Toast makeToast(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
