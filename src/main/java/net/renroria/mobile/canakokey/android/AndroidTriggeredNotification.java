/*
 * Schedules and cancels one local notification alarm through AlarmManager; initialize must supply
 * the context and logger first. Both methods build the same PendingIntent, with request code 1 and
 * a fixed action, aimed at LocalTriggeredNotificationBroadcastReceiver. Because of that,
 * scheduling cancels and replaces any earlier alarm, and cancelAlarms removes it.
 */
package net.renroria.mobile.canakokey.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.canakokey.core.util.LocalTriggeredNotificationInterface;

public class AndroidTriggeredNotification implements LocalTriggeredNotificationInterface {
    private Context context;
    private Logger log;

    public void initialize(Context context, Logger log){
        this.context = context;
        this.log = log;
    }

    @Override
    public void scheduleNotification (long remainingTime) {
        // Input is in seconds; for example 3600 becomes 3600000 ms, so the alarm fires one hour
        // from now.
        remainingTime *= 1000L;

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            log.d("Setting alarm for local triggered notification!");

            PendingIntent triggeredNotifIntent = preparePendingIntent();
            alarmManager.cancel(triggeredNotifIntent);
            long scheduleTime = System.currentTimeMillis() + remainingTime;
            log.d("local triggered notification remainingTime : " + remainingTime);
            log.d("local triggered notification alarm scheduledTime : " + scheduleTime);
            // RTC uses wall-clock time and does not wake the device; the broadcast is delivered
            // once the device is awake after that time.
            alarmManager.set(AlarmManager.RTC, scheduleTime, triggeredNotifIntent);
        }
    }

    @Override
    public void cancelAlarms() {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent triggeredNotifIntent = preparePendingIntent();
        alarmManager.cancel(triggeredNotifIntent);
        log.d("cancelled triggered notification alarm!");
    }

    private PendingIntent preparePendingIntent() {
        Intent normalIntent = new Intent(context, LocalTriggeredNotificationBroadcastReceiver.class);
        normalIntent.setAction("net.renroria.mobile.canakokey.android.TRIGGERED_NOTIF_ACTION");
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its extras, so cancel
        // matches the alarm set earlier.
        return PendingIntent.getBroadcast(context, 1, normalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
