/*
 * Sends the reminder broadcast straight to NotificationPublisher with id 7. It checks that a
 * notification was posted under that id, with the reminder title and a tap target of MainActivity.
 */
package com.jaldarel.warmup.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jaldarel.warmup.main_screen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationPublisherTest {

    @Test
    public void alarmPostsTheReminderThatOpensTheMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // An explicit broadcast reaches the receiver without any alarm, and idling the looper
        // delivers it.
        context.sendBroadcast(new Intent(context, NotificationPublisher.class).putExtra(NotificationPublisher.notificationIdExtra, 7));
        shadowOf(getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looking up id 7 proves the id comes from the intent's extra and not from the default 0.
        Notification reminder = shadowOf(manager).getNotification(7);
        assertEquals("Time to warm up", shadowOf(reminder).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
