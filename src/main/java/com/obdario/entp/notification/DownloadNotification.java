/*
 * Wraps NotificationManager for one fixed notification id: show posts or replaces the
 * notification, and cancel removes it. show builds an inbox-style notification whose expanded form
 * lists the given lines under the title, with the summary below. Tapping it fires the given
 * PendingIntent and clears it.
 */
package com.obdario.entp.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Posts and cancels one notification under its id: an inbox-style message with one line per
 * string, opening the given intent when tapped.
 */
public class DownloadNotification {

    /**
     * The channel that every notification from this class is posted to on Android 8 and later.
     */
    private static final String CHANNEL_ID = "message";

    private final Context context;
    private final int id;
    private final NotificationManager manager;

    public DownloadNotification(Context context, int id) {
        this.context = context;
        this.id = id;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * @param sound   play the default sound
     * @param vibrate use the default vibration
     * @param lights  use the default lights
     */
    public void show(PendingIntent intent, int smallIcon, int largeIcon, ArrayList<String> lines, String ticker, String title,
                     String summary, boolean sound, boolean vibrate, boolean lights) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Needed on Android 8 and later, where a notification must name an existing channel;
            // creating the same channel id again keeps the existing channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        for (String line : lines) {
            style.addLine(line);
        }
        style.setBigContentTitle(title);
        style.setSummaryText(summary);
        // The flags are ORed together; e.g. sound and lights alone give DEFAULT_SOUND |
        // DEFAULT_LIGHTS, and all three false give 0, so no default effects.
        int defaults = (sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0)
                | (lights ? Notification.DEFAULT_LIGHTS : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(summary)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setStyle(style);
        // Posting under the same id replaces the earlier notification instead of adding another.
        manager.notify(id, builder.build());
    }

    public void cancel() {
        manager.cancel(id);
    }
}
