package net.renroria.mobile.android.ztrack.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread, so tasks run in the order they were given.
 */
public class ZTrackTaskExecutor {
    private final ExecutorService service = Executors.newSingleThreadExecutor();

    public void execute(Runnable task) {
        service.execute(task);
    }
}
