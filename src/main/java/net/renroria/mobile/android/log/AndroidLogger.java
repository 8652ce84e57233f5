/*
 * Sends each message to the Android system log under the current tag, at the priority named by the
 * method's letter. getLogLevel always reports DEBUG. String.valueOf turns a null message into the
 * text "null" before it reaches the platform log.
 */
package net.renroria.mobile.android.log;

import android.util.Log;

public class AndroidLogger implements Logger {
    /**
     * Used until setTag is called.
     */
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
        Log.d(tag, String.valueOf(message));
    }

    @Override
    public void i(String message) {
        Log.i(tag, String.valueOf(message));
    }

    @Override
    public void w(String message) {
        Log.w(tag, String.valueOf(message));
    }

    @Override
    public void w(String message, Throwable throwable) {
        Log.w(tag, String.valueOf(message), throwable);
    }

    @Override
    public void e(String message) {
        Log.e(tag, String.valueOf(message));
    }

    @Override
    public void e(String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
