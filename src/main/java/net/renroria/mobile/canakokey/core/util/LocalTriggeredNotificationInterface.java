/*
 * Contract for scheduling a local notification at a timestamp and cancelling alarms.
 */
package net.renroria.mobile.canakokey.core.util;

public interface LocalTriggeredNotificationInterface {
    void scheduleNotification(final long timestamp);

    void cancelAlarms();
}
