/*
 * Creates a short toast through ToastUtil.makeToast; the caller must call show().
 */
package com.obdario.entp.toast;

import android.content.Context;
import android.widget.Toast;

import com.obdario.entp.util.ToastUtil;

public class BLToast {

    public static Toast makeText(Context context, String text) {
        return ToastUtil.makeToast(context, text);
    }
}
