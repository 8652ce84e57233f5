/*
 * Prints each message as one line of level letter, tag and text, e.g. "W/Logger: Payer status
 * query failed". The stack trace follows when a throwable is given. Errors go to System.err and
 * all other levels to System.out. getLogLevel always reports DEBUG.
 */
package net.renroria.mobile.android.log;

import java.io.PrintStream;

/**
 * Writes to the standard streams: errors to System.err, the rest to System.out.
 */
public class DesktopLogger implements Logger {
    private String tag = "Logger";

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public LogLevel getLogLevel() {
        return LogLevel.DEBUG;
    }

    @Override
    public void d(String message) {
        print(System.out, "D", message, null);
    }

    @Override
    public void i(String message) {
        print(System.out, "I", message, null);
    }

    @Override
    public void w(String message) {
        print(System.out, "W", message, null);
    }

    @Override
    public void w(String message, Throwable throwable) {
        print(System.out, "W", message, throwable);
    }

    @Override
    public void e(String message) {
        print(System.err, "E", message, null);
    }

    @Override
    public void e(String message, Throwable throwable) {
        print(System.err, "E", message, throwable);
    }

    /**
     * A null message prints as "null" through string concatenation, and the trace goes to the same
     * stream as its line, so the two stay together.
     */
    private void print(PrintStream stream, String level, String message, Throwable throwable) {
        stream.println(level + "/" + tag + ": " + message);
        if (throwable != null) {
            throwable.printStackTrace(stream);
        }
    }
}
