/*
 * Formats millisecond timestamps as day-first or year-first date strings in the default time zone,
 * and second counts as clock-style durations.
 */
package net.renroria.mobile.canakokey.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtil {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private static final SimpleDateFormat alternativeDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String longToDateString(long dateMilliseconds)
    {
        return dateFormat.format(new Date(dateMilliseconds));
    }

    public static String longToAlternativeDateString(long dateMilliseconds)
    {
        return alternativeDateFormat.format(new Date(dateMilliseconds));
    }

    public static String formatSecondsHHmmSS(long seconds) {
        // Hours are not wrapped: 90061 seconds print as "25:01:01".
        return String.format("%02d:%02d:%02d", TimeUnit.SECONDS.toHours(seconds), TimeUnit.SECONDS.toMinutes(seconds) % 60, TimeUnit.SECONDS.toSeconds(seconds) % 60);
    }

    public static String formatSecondsMMSS(long seconds) {
        // Hours are dropped: 3725 seconds (1 h 2 min 5 s) print as "02:05", so the output repeats
        // every hour.
        return String.format("%02d:%02d",
                TimeUnit.SECONDS.toMinutes(seconds) % 60,
                TimeUnit.SECONDS.toSeconds(seconds) % 60);
    }

}
