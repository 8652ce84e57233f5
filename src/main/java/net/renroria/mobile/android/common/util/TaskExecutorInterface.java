package net.renroria.mobile.android.common.util;

import java.util.concurrent.ExecutorService;

/**
 * Runs work off the calling thread. getExecutorService exposes the same threads to code that
 * needs an Executor (Bolts tasks, downloads).
 */
public interface TaskExecutorInterface {

    void execute(Runnable runnable);

    ExecutorService getExecutorService();
}
