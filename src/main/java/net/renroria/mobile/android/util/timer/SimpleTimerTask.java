package net.renroria.mobile.android.util.timer;

/**
 * A task run by TimerManager: update is called as time passes and completed once when the
 * scheduled duration has elapsed.
 */
public abstract class SimpleTimerTask {

    /**
     * @param delta seconds since the previous update: the frame time, or the period for a task
     *              scheduled with one.
     */
    public abstract void update(float delta);

    public abstract void completed();
}
