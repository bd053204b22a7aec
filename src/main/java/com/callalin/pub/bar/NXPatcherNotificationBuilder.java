package com.callalin.pub.bar;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Notifications of the download service, on its channel "patch_notification_channel".
 */
class NXPatcherNotificationBuilder {
    private static final String CHANNEL_ID = "patch_notification_channel";

    private final Notification.Builder _builder;

    NXPatcherNotificationBuilder(Context context) {
        _builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_sys_download)
                .setContentTitle(NXSystemInfo.getAppName(context))
                .setContentIntent(launchIntent(context));
    }

    /**
     * message is shown; rawMessage (the configured text before {p} is filled in) is the ticker.
     */
    Notification buildProgressNotification(Context context, String message, String rawMessage, int progress, int total) {
        return _builder.setContentText(message)
                .setTicker(rawMessage)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(total, progress, false)
                .build();
    }

    Notification buildCompleteNotification(Context context, String message) {
        return _builder.setContentText(message).setOngoing(false).setProgress(0, 0, false).setActions().setAutoCancel(true).build();
    }

    Notification buildFailNotification(Context context, String message) {
        return _builder.setContentText(message).setOngoing(false).setProgress(0, 0, false).setActions().setAutoCancel(true).build();
    }

    /**
     * The ongoing notice of a running download, with a stop action (DOWNLOAD_STOP to the service).
     */
    Notification buildForegroundNotification(Context context) {
        Intent stopIntent = new Intent(context, NXPatcherDownloadService.class).setAction(NXPatcherDownloadService.DOWNLOAD_STOP);
        PendingIntent stop = PendingIntent.getService(context, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        return _builder.setContentText(NXPatcher.getConfig().getDownloadProgressMessage())
                .setOngoing(true)
                .setProgress(0, 0, true)
                .addAction(new Notification.Action.Builder(null, context.getString(android.R.string.cancel), stop).build())
                .build();
    }

    private static PendingIntent launchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return null;
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
