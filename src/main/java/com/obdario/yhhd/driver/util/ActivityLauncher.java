/*
 * Builds intents for the app's screens and starts them from a Context, Activity or Fragment, with
 * or without a Bundle and a request code; the start and startForResult methods only forward to
 * these. Links and the fuel menu open in WebViewActivity under the keys url, title and FuelMenu.
 * formatRelativeDate turns a timestamp into the short relative text shown in lists.
 */
package com.obdario.yhhd.driver.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obdario.yhhd.driver.activity.about.WebViewActivity;
import com.obdario.yhhd.driver.bean.FuelMenu;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the app's screens. Bundles go in as plain extras, read back one by one by the screen.
 */
public class ActivityLauncher {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        context.startActivity(new Intent(context, cls).putExtras(bundle));
    }

    public static void startActivity(Fragment fragment, Class<?> cls) {
        // The intent is built from the fragment's context but started through the fragment, so
        // for-result variants deliver the result to that fragment.
        fragment.startActivity(new Intent(fragment.getContext(), cls));
    }

    public static void startActivity(Fragment fragment, Class<?> cls, Bundle bundle) {
        fragment.startActivity(new Intent(fragment.getContext(), cls).putExtras(bundle));
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls).putExtras(bundle), requestCode);
    }

    public static void startActivityForResult(Fragment fragment, Class<?> cls, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), cls), requestCode);
    }

    public static void start(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    public static void start(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
    }

    public static void startForResult(Fragment fragment, Class<?> cls, int requestCode) {
        startActivityForResult(fragment, cls, requestCode);
    }

    public static void startForResult(Fragment fragment, Class<?> cls, Bundle bundle, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), cls).putExtras(bundle), requestCode);
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
        // needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void openLink(Context context, String url, String title) {
        context.startActivity(linkIntent(context, url, title));
    }

    public static void openLinkForResult(Activity activity, String url, String title, int requestCode) {
        activity.startActivityForResult(linkIntent(activity, url, title), requestCode);
    }

    public static void openFuelMenu(Context context, FuelMenu menu) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("FuelMenu", menu));
    }

    /**
     * Shared by openLink and openLinkForResult, so both put the same extras that the page reads.
     */
    private static Intent linkIntent(Context context, String url, String title) {
        return new Intent(context, WebViewActivity.class).putExtra("url", url).putExtra("title", title);
    }

    /**
     * "刚刚", "N分钟前", "N小时前" within today, "昨天" for yesterday, else the date.
     */
    public static String formatRelativeDate(Date date) {
        // Positive for past dates; a moment later today gives a negative diff and falls into the
        // just-now case.
        long diff = System.currentTimeMillis() - date.getTime();
        Calendar today = Calendar.getInstance();
        // Truncates now to local midnight, the bound that decides between the today, yesterday and
        // plain-date cases.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (date.getTime() >= today.getTimeInMillis()) {
            // Minutes and hours are floored by integer division: at 15:40, a date of 13:05 gives a
            // diff of 2 h 35 min and the text 2小时前.
            if (diff < 60 * 1000L) {
                return "刚刚";
            } else if (diff < 60 * 60 * 1000L) {
                return diff / (60 * 1000L) + "分钟前";
            }
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (date.getTime() >= today.getTimeInMillis() - 24 * 60 * 60 * 1000L) {
            return "昨天";
        }
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. The date must
        // not be null, or getTime throws above.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
