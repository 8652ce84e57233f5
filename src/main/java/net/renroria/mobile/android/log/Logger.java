/*
 * Logging contract with one method per level (d, i, w, e), where w and e can also take a
 * throwable.
 */
package net.renroria.mobile.android.log;

public interface Logger {

    enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    void setTag(String tag);

    /**
     * Callers compare against it before building costly messages.
     */
    LogLevel getLogLevel();

    void d(String message);

    void i(String message);

    void w(String message);

    void w(String message, Throwable throwable);

    void e(String message);

    void e(String message, Throwable throwable);
}
