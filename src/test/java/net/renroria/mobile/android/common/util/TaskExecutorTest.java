/*
 * Checks the two task executors. TaskExecutor runs tasks off the calling thread, passes a task's
 * exception to the logger's e method, and still runs the tasks after it. The single-thread
 * executor from Utils runs tasks in the order they were submitted. Both tests shut the executor
 * down and wait for it to terminate before checking results.
 */
package net.renroria.mobile.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;

public class TaskExecutorTest {

    @Test
    public void failingTaskIsLoggedAndLaterTasksStillRun() throws Exception {
        final List<String> errors = new CopyOnWriteArrayList<String>();
        // The logger override records only the throwable's message, which gives the expected
        // "[boom]".
        TaskExecutor executor = new TaskExecutor(new DesktopLogger() {
            @Override
            public void e(String message, Throwable throwable) {
                errors.add(throwable.getMessage());
            }
        });
        // The latch lets the test wait up to five seconds for the second task to run.
        final CountDownLatch done = new CountDownLatch(1);
        final Thread caller = Thread.currentThread();
        // A one-element array lets the anonymous Runnable store a result that the test thread
        // reads afterwards.
        final boolean[] otherThread = new boolean[1];

        executor.execute(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                otherThread[0] = Thread.currentThread() != caller;
                done.countDown();
            }
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(otherThread[0]);
        // Shutting down and awaiting termination waits for every submitted task, so the failing
        // task's log entry is in errors before it is checked.
        executor.getExecutorService().shutdown();
        assertTrue(executor.getExecutorService().awaitTermination(5, TimeUnit.SECONDS));
        assertEquals("[boom]", errors.toString());
    }

    @Test
    public void singleThreadExecutorKeepsOrder() throws Exception {
        TaskExecutorInterface executor = Utils.createSingleThreadTaskExecutor("test");
        // StringBuffer is appended on the worker thread and read here only after termination.
        final StringBuffer order = new StringBuffer();
        for (int i = 0; i < 5; i++) {
            final int index = i;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    order.append(index);
                }
            });
        }
        executor.getExecutorService().shutdown();
        assertTrue(executor.getExecutorService().awaitTermination(5, TimeUnit.SECONDS));
        // With a single worker, tasks 0 to 4 run one after another in submission order.
        assertEquals("01234", order.toString());
    }
}
