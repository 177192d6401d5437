package com.obdario.yhhd.driver.util;

import android.content.Context;

import com.obdario.yhhd.driver.AppConfig;

/** The build's version, as the update check sends it and the about page shows it. */
public class AppUtils {

    public static int getVersionIndex(Context context) {
        return AppConfig.VERSION_CODE;
    }

    public static String getVersionName(Context context) {
        return AppConfig.VERSION_NAME;
    }
}
