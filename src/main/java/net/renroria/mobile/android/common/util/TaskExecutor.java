package net.renroria.mobile.android.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.renroria.mobile.android.log.Logger;

/**
 * Runs tasks on a shared pool that grows as needed. A task that throws is logged and does not
 * affect other tasks.
 */
public class TaskExecutor implements TaskExecutorInterface {
    private final ExecutorService executorService;
    private final Logger log;

    public TaskExecutor(Logger log) {
        this(Executors.newCachedThreadPool(Utils.createThreadFactory("TaskExecutor")), log);
    }

    TaskExecutor(ExecutorService executorService, Logger log) {
        this.executorService = executorService;
        this.log = log;
    }

    @Override
    public void execute(final Runnable runnable) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    log.e("Task failed.", e);
                }
            }
        });
    }

    @Override
    public ExecutorService getExecutorService() {
        return executorService;
    }
}
