/*
 * Periodic task runner that can be asked whether it still runs, and stopped.
 */
package net.renroria.mobile.android.ztrack.executor;

public interface ITaskExecutor {
    void scheduleAtFixedRate(Runnable task, long periodMillis);

    boolean isAlive();

    void shutdown();
}
