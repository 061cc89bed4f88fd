/*
 * Schedules local notifications through AlarmManager and keeps each pending one in a private
 * SharedPreferences file so it can be re-armed after a reboot. setAlarmTime puts title, message
 * and id on a broadcast Intent, arms an RTC_WAKEUP alarm whose PendingIntent request code is the
 * id, and stores "title/message/time" under the id as key. addNotification posts the notification
 * and deletes that entry, restartAlarm re-arms every stored entry without writing it again, and
 * the cancel methods rebuild a matching PendingIntent before dropping stored entries. Keys are
 * decimal id strings, so each key must parse as an int.
 */
package com.bribetia.localnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.Map.Entry;

public class NotificationUtil {
	/**
	 * Name of the preferences file that save, remove, restart and cancel all open, so they all see
	 * the same entries.
	 */
	public static final String ALARM_PERFERENCE = "AlarmPerference";
	public static final String ALARM_PERFERENCE_SPERATOR = "/";
	
	public static void addNotification(int id, String title, String message,
			Context c) {
		NotificationManager mNotificationManager = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent;

		// The tap target is loaded by class name; if that class can't be found, nothing is posted
		// and the stored entry is kept.
		try {
			notificationIntent = new Intent(c,
					Class.forName("com.velneria.unity.TTNativeActivity"));
			// Request code 0 and flags 0 make every notification share one PendingIntent that
			// opens the activity.
			PendingIntent contentIntent = PendingIntent.getActivity(c, 0,
					notificationIntent, 0);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					c)
					.setSmallIcon(R.drawable.ic_launcher)
					.setDefaults(Notification.DEFAULT_ALL).setContentTitle(title)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
					.setContentText(message);
			mBuilder.setContentIntent(contentIntent).setAutoCancel(true);
			// Posting again with the same id replaces the earlier notification of that id.
			mNotificationManager.notify(id, mBuilder.build());
			// Once the alarm has fired, its entry is no longer needed for re-arming after a
			// reboot.
			removeAlarmPerference(Integer.toString(id), c);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void setAlarmTime(int id, String title, String message,
			long time, Context c) {
		setAlarmTime(id, title, message, time, c, true);
	}

	/**
	 * saveAlarm is false only when restartAlarm re-arms entries that are already stored.
	 */
	public static void setAlarmTime(int id, String title, String message,
			long time, Context c, boolean saveAlarm) {
		Intent intent = new Intent("android.intent.action.NOTIFICATION_BROADCAST");
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("id", id);

		AlarmManager am = (AlarmManager) c
				.getSystemService(Service.ALARM_SERVICE);
		// Using the id as request code gives each id its own PendingIntent; FLAG_UPDATE_CURRENT
		// replaces the extras when the same id is scheduled again, so the later title and message
		// win.
		PendingIntent sender = PendingIntent.getBroadcast(c, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// time is wall-clock milliseconds since the epoch; a later set with the same PendingIntent
		// replaces this alarm.
		am.set(AlarmManager.RTC_WAKEUP, time, sender);
		if (saveAlarm) {
			saveAlarm(Integer.toString(id), title, message, time, c);
		}
	}

	/*
	 * we can not store dictionary in sharedName directly,so we pack every alarm
	 * as string, and key is id
	 */
	private static void saveAlarm(String strId, String strTitle,
			String strMessage, long time, Context context) {
		SharedPreferences prfs = context.getSharedPreferences(ALARM_PERFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prfs.edit();
		// Stored as "title/message/time", e.g. "Hi/Come back/1500000000000"; a "/" or "%" inside
		// the title or message is stored as "%2F" or "%25", so the entry always splits into three fields.
		editor.putString(strId, escape(strTitle) + ALARM_PERFERENCE_SPERATOR + escape(strMessage)
				+ ALARM_PERFERENCE_SPERATOR + time);
		editor.commit();
	}

	private static String escape(String str) {
		// Escaping "%" first keeps a literal "%2F" in the input apart from an escaped "/": "a%2Fb"
		// becomes "a%252Fb". String.valueOf turns a null title or message into the text "null".
		return String.valueOf(str).replace("%", "%25").replace(ALARM_PERFERENCE_SPERATOR, "%2F");
	}

	private static String unescape(String str) {
		// Undoes escape in reverse order: "%2F" is restored before "%25", so "a%252Fb" yields
		// "a%2Fb" again.
		return str.replace("%2F", ALARM_PERFERENCE_SPERATOR).replace("%25", "%");
	}

	private static void removeAlarmPerference(String strId, Context context) {
		SharedPreferences prfs = context.getSharedPreferences(ALARM_PERFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prfs.edit();
		editor.remove(strId);
		editor.commit();
	}

	public static void restartAlarm(Context context) {
		SharedPreferences prfs = context.getSharedPreferences(ALARM_PERFERENCE,
				Context.MODE_PRIVATE);
		Map<String, ?> alarms = prfs.getAll();
		for (Entry<String, ?> item : alarms.entrySet()) {
			// A key that isn't a decimal int throws NumberFormatException, and the remaining
			// entries are not re-armed.
			int id = Integer.parseInt(item.getKey());
			String val = item.getValue().toString();
			Log.i("BootReceiver",Integer.toString(id) + val);
			if (val == null || "".equals(val)) {
				continue;
			}
			// split treats "/" as a literal regex character; an empty title still leaves a leading
			// empty field, so a stored entry gives three fields.
			String strs[] = val.split(ALARM_PERFERENCE_SPERATOR);
			// Entries with fewer than three fields are skipped; a time that passed while the
			// device was off is re-armed with that same value.
			if (strs.length >= 3) {
				setAlarmTime(id, unescape(strs[0]), unescape(strs[1]), Long.parseLong(strs[2]),
						context, false);
			}
		}
	}

	public static void cancelAllAlarms(Context c) {
		// must match the intent used in setAlarmTime so the pending alarm is found
		Intent resultIntent = new Intent("android.intent.action.NOTIFICATION_BROADCAST");

		AlarmManager am = (AlarmManager) c
				.getSystemService(Service.ALARM_SERVICE);

		SharedPreferences prfs = c.getSharedPreferences(ALARM_PERFERENCE,
				Context.MODE_PRIVATE);
		Map<String, ?> alarms = prfs.getAll();
		for (String str : alarms.keySet()) {
			int id = Integer.parseInt(str);
			// Extras are ignored when PendingIntents are matched, so the same action plus the id
			// as request code finds the alarm armed in setAlarmTime.
			PendingIntent sender = PendingIntent.getBroadcast(UnityPlayer.currentActivity,
					id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(sender);
		}
		
		// clear the all alarms from sharedName
		SharedPreferences.Editor editor = prfs.edit();
		// Entries are cleared only after every stored id has been cancelled.
		editor.clear();
		editor.commit();
	}

	public static void cancelAlarm(int id, Context c) {
		// must match the intent used in setAlarmTime so the pending alarm is found
		Intent resultIntent = new Intent("android.intent.action.NOTIFICATION_BROADCAST");
		AlarmManager am = (AlarmManager) c
				.getSystemService(Service.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(UnityPlayer.currentActivity,
				id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(sender);

		// remove item from sharedName
		SharedPreferences prfs = c.getSharedPreferences(ALARM_PERFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prfs.edit();
		// Removing a key that isn't present changes nothing, so cancelling an unknown id only
		// calls am.cancel.
		editor.remove(Integer.toString(id));
		editor.commit();
	}
	
	public static String getAppLable(Context pContext) {
	    PackageManager lPackageManager = pContext.getPackageManager();
	    ApplicationInfo lApplicationInfo = null;
	    try {
	        // Looks up this package's own ApplicationInfo; a NameNotFoundException leaves it null,
	        // and then the label falls back to "Unknown".
	        lApplicationInfo = lPackageManager.getApplicationInfo(
	                pContext.getApplicationInfo().packageName, 0);
	    } catch (final NameNotFoundException e) {
	    }
	    return (String) (lApplicationInfo != null ? lPackageManager
	            .getApplicationLabel(lApplicationInfo) : "Unknown");
	}
}
