/*
 * Drives TimerManager with fixed update deltas in seconds and counts a task's update and completed
 * callbacks. It covers a task with a duration only, a named task with a duration and a period, and
 * cancellation by name, including from inside the task's own callback.
 */
package net.renroria.mobile.android.util.timer;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TimerManagerTest {

    private static class CountingTask extends SimpleTimerTask {
        int updates;
        int completions;
        float total;

        @Override
        public void update(float delta) {
            updates++;
            total += delta;
        }

        @Override
        public void completed() {
            completions++;
        }
    }

    @Test
    public void everyFrameTaskUpdatesUntilDurationThenCompletesOnce() {
        TimerManager timerManager = new TimerManager();
        CountingTask task = new CountingTask();
        // With no period the task is updated on each frame. Three updates and one completion over
        // four 0.4 s frames show that updates stop once 1.2 s has passed the 1 s duration.
        timerManager.schedule(1, TimeUnit.SECONDS, task);

        timerManager.update(0.4f);
        timerManager.update(0.4f);
        assertEquals(0, task.completions);
        timerManager.update(0.4f);
        timerManager.update(0.4f);

        assertEquals(3, task.updates);
        assertEquals(1, task.completions);
    }

    @Test
    public void periodicTaskRepeatsOncePerPeriod() {
        TimerManager timerManager = new TimerManager();
        CountingTask task = new CountingTask();
        // Period 1 s over 3 s: nothing fires at 0.5 s and the first update comes at 1.0 s. One 2.5
        // s step then adds only two more, and the three deltas sum to 3, not to the 3.5 s fed in.
        timerManager.schedule(3, TimeUnit.SECONDS, 1, task, "countdown");

        timerManager.update(0.5f);
        assertEquals(0, task.updates);
        timerManager.update(0.5f);
        assertEquals(1, task.updates);
        timerManager.update(2.5f);

        assertEquals(3, task.updates);
        assertEquals(3f, task.total, 0.001f);
        assertEquals(1, task.completions);
    }

    @Test
    public void cancelStopsNamedTaskWithoutCompleting() {
        final TimerManager timerManager = new TimerManager();
        CountingTask named = new CountingTask();
        CountingTask other = new CountingTask();
        timerManager.schedule(10, TimeUnit.SECONDS, 1, named, "t");
        timerManager.schedule(2, TimeUnit.SECONDS, other);
        // A task may cancel itself from its own callback.
        timerManager.schedule(5, TimeUnit.SECONDS, 1, new SimpleTimerTask() {
            @Override
            public void update(float delta) {
                timerManager.cancel("self");
            }

            @Override
            public void completed() {
                throw new AssertionError("cancelled task completed");
            }
        }, "self");

        // At 1 s each periodic task fires once, and the self task cancels itself during this pass
        // without stopping the others.
        timerManager.update(1f);
        timerManager.cancel("t");
        // A 20 s step passes every remaining duration, so only the unnamed 2 s task is left to
        // complete.
        timerManager.update(20f);

        assertEquals(1, named.updates);
        assertEquals(0, named.completions);
        assertEquals(1, other.completions);
    }
}
