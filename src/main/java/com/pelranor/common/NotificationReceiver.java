/*
 * Turns each alarm broadcast into a notification. From Android O on, the channel is named after
 * the "appname" extra, and the "title" and "content" extras fill the notification. Tapping it
 * starts the package's launch activity, and it clears itself once tapped.
 */
package com.pelranor.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the UNITY_NOTIFICATOR alarm that AndroidApi.pushMessage schedules and shows its title
 * and content as a notification that opens the game.
 */
public class NotificationReceiver extends BroadcastReceiver {
    static final String CHANNEL_ID = "unity_notificator";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not make a second one, so repeating this
            // on every alarm is allowed.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, intent.getStringExtra("appname"), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true);
        // getLaunchIntentForPackage can return null; the notification is then shown with no tap
        // action.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, 0));
        }
        // The fixed id 0 means a new notification replaces any one from this receiver that is
        // still shown.
        nm.notify(0, builder.build());
    }
}
