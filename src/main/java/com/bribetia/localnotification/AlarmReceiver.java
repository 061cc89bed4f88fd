/*
 * Receives the alarm's broadcast and posts a notification from the id, title and message extras
 * the alarm carries; a missing id becomes 0 and missing strings pass on as null.
 */
package com.bribetia.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// The alarm set in NotificationUtil.setAlarmTime goes off here, and the notification is posted.
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AlarmReceiver","AlarmReceiver onReceive");
        NotificationUtil.addNotification(intent.getIntExtra("id", 0),
                intent.getStringExtra("title"), intent.getStringExtra("message"), context);
    }
}
