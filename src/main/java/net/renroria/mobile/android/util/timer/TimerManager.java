package net.renroria.mobile.android.util.timer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs timer tasks from the game loop: update(delta) is called once a frame with the seconds
 * since the last frame. Without a period a task is updated every frame; with one it is updated
 * once per elapsed period. When its duration has passed, a task is removed and completed.
 * A task may be named so that cancel(name) can stop it before it completes.
 */
public class TimerManager {
    private final List<TimerEntry> entries = new ArrayList<TimerEntry>();

    public void schedule(long duration, TimeUnit timeUnit, SimpleTimerTask task) {
        schedule(duration, timeUnit, 0, task, null);
    }

    public void schedule(long duration, TimeUnit timeUnit, SimpleTimerTask task, String name) {
        schedule(duration, timeUnit, 0, task, name);
    }

    public void schedule(long duration, TimeUnit timeUnit, long period, SimpleTimerTask task) {
        schedule(duration, timeUnit, period, task, null);
    }

    /**
     * @param period in timeUnit; 0 updates the task every frame.
     */
    public void schedule(long duration, TimeUnit timeUnit, long period, SimpleTimerTask task, String name) {
        entries.add(new TimerEntry(toSeconds(duration, timeUnit), toSeconds(period, timeUnit), task, name));
    }

    /**
     * Removes every task with this name without completing it.
     */
    public void cancel(String name) {
        for (Iterator<TimerEntry> iterator = entries.iterator(); iterator.hasNext(); ) {
            TimerEntry entry = iterator.next();
            if (name != null && name.equals(entry.name)) {
                entry.cancelled = true;
                iterator.remove();
            }
        }
    }

    /**
     * Tasks may schedule and cancel timers from their callbacks; tasks added during an update
     * start on the next one.
     */
    public void update(float delta) {
        for (TimerEntry entry : new ArrayList<TimerEntry>(entries)) {
            if (!entry.cancelled) {
                entry.update(delta);
            }
            if (!entry.cancelled && entry.elapsed >= entry.duration) {
                entries.remove(entry);
                entry.cancelled = true;
                entry.task.completed();
            }
        }
    }

    private static double toSeconds(long value, TimeUnit timeUnit) {
        return timeUnit.toMillis(value) / 1000d;
    }

    private static class TimerEntry {
        final double duration;
        final double period;
        final SimpleTimerTask task;
        final String name;
        double elapsed;
        double sinceLastPeriod;
        boolean cancelled;

        TimerEntry(double duration, double period, SimpleTimerTask task, String name) {
            this.duration = duration;
            this.period = period;
            this.task = task;
            this.name = name;
        }

        void update(float delta) {
            elapsed += delta;
            if (period <= 0) {
                task.update(delta);
                return;
            }
            sinceLastPeriod += delta;
            while (sinceLastPeriod >= period && !cancelled) {
                sinceLastPeriod -= period;
                task.update((float) period);
            }
        }
    }
}
