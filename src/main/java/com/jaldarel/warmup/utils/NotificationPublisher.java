/*
 * Runs each time the reminder broadcast arrives: it makes sure the channel exists, builds a
 * notification whose tap opens MainActivity, and posts it under the id the sender put in the
 * intent.
 */
package com.jaldarel.warmup.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jaldarel.warmup.R;
import com.jaldarel.warmup.main_screen.MainActivity;

/**
 * Receives the daily alarm and posts the training reminder under the id carried in
 * notificationIdExtra. Tapping the reminder opens MainActivity.
 */
public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Extra key the sender of the broadcast uses for the notification id.
     */
    public static final String notificationIdExtra = "notification_id";
    private static final String CHANNEL_ID = "training_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification shows only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel, so this can run
            // on every broadcast.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across reminders.
        PendingIntent openMainScreen = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.reminder_notification_title))
                .setContentText(context.getString(R.string.reminder_notification_text))
                .setContentIntent(openMainScreen)
                .setAutoCancel(true);

        // A missing extra gives id 0, and posting again under the same id replaces the earlier
        // reminder instead of adding one.
        notificationManager.notify(intent.getIntExtra(notificationIdExtra, 0), builder.build());
    }
}
