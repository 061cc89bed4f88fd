/*
 * Static entry points, presumably called from Unity, that pass scheduling and cancellation
 * requests on to NotificationUtil, always using UnityPlayer.currentActivity as the Context.
 */
package com.bribetia.localnotification;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class LocalNotification {

	public static void clearNotification(int pID) {
		NotificationUtil.cancelAlarm(pID,UnityPlayer.currentActivity);
		Log.i("LocalNotification","LocalNotificationsController canselNotification.");
	}
	
	public static void clearAllNotifications() {
		NotificationUtil.cancelAllAlarms(UnityPlayer.currentActivity);
	}

	public static void showNotification(int pID, String pTitle, String pText,
			long pTime) {
		NotificationUtil.setAlarmTime(pID, pTitle, pText, pTime,
				UnityPlayer.currentActivity);
		Log.i("LocalNotification","LocalNotificationsController scheduleNotification.");
	}
	
	public static void showNotification(int pID, String pText,
			long pTime) {
		// With no title given, the app's label becomes the title, or "Unknown" if the package
		// lookup fails, and then scheduling goes on as in the overload above.
		String pTitle = NotificationUtil.getAppLable(UnityPlayer.currentActivity);
		NotificationUtil.setAlarmTime(pID, pTitle, pText, pTime,
				UnityPlayer.currentActivity);
		Log.i("LocalNotification","LocalNotificationsController scheduleNotification.");
	}
}
