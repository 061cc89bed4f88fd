/*
 * Robolectric tests of the local-notification flow. showNotification arms an RTC_WAKEUP alarm and
 * stores "title/message/time" under the id in NotificationUtil's preferences; a fired alarm posts
 * the notification and drops the entry; clearing cancels alarms and entries; and only a boot
 * broadcast re-arms what is stored. The scheduling calls take no Context, so every test launches
 * TTNativeActivity first.
 */
package com.bribetia.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.velneria.unity.TTNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * One minute ahead keeps the alarm in the future. The same value must come back unchanged as
     * triggerAtTime and as the last field of the stored string.
     */
    private static final long TIME = System.currentTimeMillis() + 60000;
    private Activity activity;
    private ShadowAlarmManager alarms;
    private SharedPreferences prefs;

    @Before
    public void launchGame() {
        // setup() runs create, start and resume, so the game activity is up before any
        // notification call.
        activity = Robolectric.buildActivity(TTNativeActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        prefs = activity.getSharedPreferences(NotificationUtil.ALARM_PERFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Reads each alarm's PendingIntent request code; the clearing test relies on it being the
     * notification id.
     */
    private List<Integer> alarmIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ids.add(shadowOf(alarm.operation).getRequestCode());
        }
        return ids;
    }

    @Test
    public void showNotificationWithTitleArmsAlarmAndStoresEntry() {
        LocalNotification.showNotification(7, "Hi", "Come back", TIME);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(TIME, alarm.triggerAtTime);
        // Example: id 7 is stored under the string key "7" as "Hi/Come back/" followed by TIME.
        assertEquals("Hi/Come back/" + TIME, prefs.getString("7", null));
    }

    @Test
    public void showNotificationWithoutTitleUsesAppLabel() {
        LocalNotification.showNotification(8, "Come back", TIME);
        // Without a title, the app label is used, which is "Game" in this build.
        assertEquals("Game/Come back/" + TIME, prefs.getString("8", null));
    }

    @Test
    public void firedAlarmPostsNotificationAndDropsEntry() {
        LocalNotification.showNotification(7, "Hi", "Come back", TIME);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Firing only queues the broadcast on the main looper; idling it runs AlarmReceiver before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Hi", n.extras.getString(Notification.EXTRA_TITLE));
        // The message is read from the big-text extra, so long text is expected in that style.
        assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.ic_launcher, n.icon);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(TTNativeActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The posted entry is removed, so a later boot would not re-arm it.
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void schedulingAgainOverwritesAndClearingOneKeepsOthers() {
        LocalNotification.showNotification(1, "A", "old", TIME);
        // Scheduling the same id again replaces both the alarm and the entry, so three calls leave
        // two alarms.
        LocalNotification.showNotification(1, "A", "new", TIME);
        LocalNotification.showNotification(2, "B", "two", TIME);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals("A/new/" + TIME, prefs.getString("1", null));

        LocalNotification.clearNotification(1);
        // Only alarm 2 remains, so clearing one id must not touch the others.
        assertEquals(List.of(2), alarmIds());
        assertEquals(List.of("2"), new ArrayList<String>(prefs.getAll().keySet()));
    }

    @Test
    public void clearAllCancelsEveryAlarmAndEmptiesPreferences() {
        LocalNotification.showNotification(1, "A", "one", TIME);
        LocalNotification.showNotification(2, "B", "two", TIME);
        LocalNotification.clearAllNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void bootReArmsStoredEntriesAndSkipsBrokenOnes() {
        // The entries are a valid one, an empty one and one without a time field; only "1" should
        // be re-armed.
        prefs.edit().putString("1", "A/one/" + TIME).putString("2", "").putString("3", "B/two").commit();
        // Any action other than ACTION_BOOT_COMPLETED, even when handed straight to BootReceiver,
        // must arm nothing.
        new BootReceiver().onReceive(activity, new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Sent through the activity so the manifest-registered receiver gets it; idle() then
        // delivers it.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), alarmIds());
        assertEquals(TIME, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void bootKeepsSlashesInTitleAndMessage() {
        // '/' also separates the stored fields, yet both texts must come back whole after the boot
        // re-arms them.
        LocalNotification.showNotification(4, "Day 1/7", "50% off/today", TIME);
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent rearmed = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("Day 1/7", rearmed.getStringExtra("title"));
        assertEquals("50% off/today", rearmed.getStringExtra("message"));
        assertEquals(TIME, alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
