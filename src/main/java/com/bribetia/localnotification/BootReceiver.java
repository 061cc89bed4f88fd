package com.bribetia.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// When the phone reboot,the BOOT_COMPLETED will be broadcast
// we must restart the alarm here.
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BootReceiver","BootReceiver onReceive");
        // Only the boot broadcast re-arms alarms, because alarms set through AlarmManager are
        // cleared when the device reboots.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            NotificationUtil.restartAlarm(context);
        }
    }
}
