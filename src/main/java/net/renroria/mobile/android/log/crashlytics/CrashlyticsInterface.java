/*
 * Crash reporting: user identifier, log lines, caught exceptions and named custom events with
 * string attributes.
 */
package net.renroria.mobile.android.log.crashlytics;

import java.util.Map;

public interface CrashlyticsInterface {

    void setUserIdentifier(String userId);

    void log(String message);

    void logException(Throwable throwable);

    void logCustomEvent(String eventName, Map<String, String> attributes);
}
