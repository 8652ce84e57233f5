package net.renroria.mobile.android.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.renroria.mobile.android.log.DesktopLogger;

public class Utils {

    /**
     * All tasks run one after another on a single thread with the given name.
     */
    public static TaskExecutorInterface createSingleThreadTaskExecutor(String threadName) {
        return new TaskExecutor(Executors.newSingleThreadExecutor(createThreadFactory(threadName)), new DesktopLogger());
    }

    /**
     * Daemon threads, so idle workers never keep the process alive.
     */
    static ThreadFactory createThreadFactory(final String threadName) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, threadName);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static boolean stringIsNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static int integerValueOf(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * How much lower newValue is than oldValue, in percent: 75 against 100 gives 25. Zero when
     * oldValue is not positive.
     */
    public static float getPercentageValue(double newValue, double oldValue) {
        if (oldValue <= 0) {
            return 0;
        }
        return (float) ((oldValue - newValue) * 100 / oldValue);
    }
}
