/*
 * Runs the host side end to end. Once the game activity is up, it schedules two notifications a
 * minute apart, one with a title and one without, fires every pending alarm and idles the main
 * looper so the receivers post them. It asserts nothing: each active notification's id, title,
 * text and target activity go to standard output.
 */
package com.velneria.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.bribetia.localnotification.LocalNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The host's part: Android launches the game's activity, and the game's scripts schedule two notifications. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        ActivityController<TTNativeActivity> game = Robolectric.buildActivity(TTNativeActivity.class).setup();
        long time = System.currentTimeMillis() + 60000;
        LocalNotification.showNotification(1, "Daily reward", "Your reward is waiting", time);
        LocalNotification.showNotification(2, "The zombies are back", time + 60000);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE));
        // fireAlarm takes the alarm off the schedule, so this loop ends once both alarms have
        // fired.
        while (alarms.peekNextScheduledAlarm() != null) {
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        }
        // Firing only queues the broadcasts; idling delivers them so the notifications exist
        // before they are listed.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            System.out.println("notification " + posted.getId() + ": " + n.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " -> opens "
                    + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Takes the activity through the rest of its lifecycle, so plugins and the Batch bridge
        // also receive stop and destroy.
        game.pause().stop().destroy();
    }
}
