/*
 * Appends server responses to the session log, filtered by response type. Excluded types are not
 * logged, and trimmed types are cut short. Logging type 2002 ends the session and starts a new
 * one. The filters are seeded in the constructor and can be extended through the add methods.
 */
package net.renroria.mobile.canakokey.core.util;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.Response;

public class ResponseLogger {

    private Set<Integer> excludedResponses;
    private Set<Integer> trimmedResponses;
    private SessionLogger sessionLogger;

    @Inject
    public ResponseLogger(SessionLogger sessionLogger) {
        excludedResponses = new HashSet<Integer>();
        trimmedResponses = new HashSet<Integer>();
        this.sessionLogger = sessionLogger;
        initFilters();
    }

    private void initFilters() {
        addExcludeResponseLog(1016);

        addExcludeResponseLog(2004);

        addTrimResponseLog(1005);
    }

    public void addExcludeResponseLog(int commandId) {
        excludedResponses.add(commandId);
    }

    public void addTrimResponseLog(int commandId) {
        trimmedResponses.add(commandId);
    }

    public void log(Response response) {
        if (!excludedResponses.contains(response.getType())) {
            String logMessage = response.toString();
            if (trimmedResponses.contains(response.getType())) {
                // Example: a 250-character message becomes its first 100 characters plus " ...".
                logMessage = logMessage.substring(0, Math.min(logMessage.length(), 100)) + " ...";
            }
            sessionLogger.append("RES " + logMessage);
            // This response type restarts the session log
            if (response.getType() == 2002) {
                sessionLogger.endSession();
                sessionLogger.startSession();
            }
        }
    }
}
