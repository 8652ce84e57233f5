package net.renroria.mobile.android.ztrack.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One thread for the periodic work. A shut-down executor takes no work, so scheduling after
 * shutdown starts a new one.
 */
public class ZTrackScheduledTaskExecutor implements ITaskExecutor {
    private ScheduledExecutorService service;

    @Override
    public synchronized void scheduleAtFixedRate(Runnable task, long periodMillis) {
        if (!isAlive()) {
            service = Executors.newSingleThreadScheduledExecutor();
        }
        service.scheduleAtFixedRate(task, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized boolean isAlive() {
        return service != null && !service.isShutdown();
    }

    @Override
    public synchronized void shutdown() {
        if (service != null) {
            service.shutdown();
        }
    }
}
