package net.renroria.mobile.android.log.session;

/**
 * A log of the current session and a lasting log of purchases, both sent with support feedback.
 */
public interface SessionLogger {
    String NEW_LINE = "\n";

    void initialize(SessionLogConfig config);

    /**
     * Starts a new session log; the previous session's entries are dropped.
     */
    void startSession();

    void endSession();

    void append(String message);

    void appendPurchaseLog(String message);

    /**
     * The purchase log, then the session log, each under its own heading.
     */
    String getSeparatedPurchaseAndSessionLogs();
}
