/*
 * Runs a countdown over a list of chests and reports it to registered listeners and one game
 * listener. initialize stores the list, initializeTimeChests marks chests from a saved model and
 * picks the current one, and initializeWidget registers a widget and sends it the list. initialize
 * must come first, because initializeTimeChests reads the stored list. tick advances the countdown
 * while RUNNING and hands off to timeEnded when time runs out; nextTimeChest then moves to the
 * following chest.
 */
package net.renroria.mobile.core.ui.logic;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.core.ui.model.TimeChestModel;
import net.renroria.mobile.core.ui.widget.TimeChestWithDropdownWidget;

public class TimeChestWithDropdownManager {
    /**
     * One shared placeholder for every manager, so flags set on it persist across them.
     */
    private static final TimeChest EMPTY_TIME_CHEST = new TimeChest(true);
    private float elapsedTime = 0;
    private Status status = Status.IDLE;
    private List<TimeChestListener> listeners;
    private List<TimeChest> timeChests;
    /**
     * Elapsed time at the last whole-second decrement; a second passes once elapsedTime exceeds it
     * by more than 1.
     */
    private float lastTime = 0.01f;
    private float timeInSeconds;
    private float currentTime;
    private TimeChestEventListener gameListener;
    private TimeChest current;

    public void initialize(List<TimeChest> timeChests) {
        clearListeners();

        // The first entry of the list is skipped
        if (timeChests != null && timeChests.size() != 0) {
            // subList gives a view backed by the caller's list; with one entry or none the
            // previous list is kept.
            if (timeChests.size() > 1) {
                this.timeChests = timeChests.subList(1, timeChests.size());
            }
        }
    }

    /**
     * Uses the current chest's index as the position to step from: in a list of three, index 1
     * returns the entry at 2, and index 2 sets ALL_COLLECTED and returns the placeholder.
     */
    TimeChest getNext() {
        int index = current.getIndex();
        TimeChest next;
        if (index == -1) {
            next = EMPTY_TIME_CHEST;
        } else if (index < timeChests.size() - 1) {
            index++;
            next = timeChests.get(index);
        } else {
            setStatus(Status.ALL_COLLECTED);
            next = EMPTY_TIME_CHEST;
        }
        return next;
    }

    public void tick(float delta) {
        if (delta < 0)
            return;

        if (status == Status.RUNNING) {

            elapsedTime += delta;

            if (timeInSeconds > 0) {

                // listeners must have been created by addListener before a RUNNING tick; the float
                // argument selects the float overload.
                for (TimeChestListener listener : listeners) {
                    if (listener != null)
                        listener.onTimeChestTick(currentTime - elapsedTime, current.getTime());
                }

                // With 0.5 s frames, elapsed reaches 1.5, which is over 1.01, so one second is
                // removed and lastTime becomes 1.5; the next removal needs more than 2.5.
                if (elapsedTime > lastTime + 1f) {
                    if (listeners != null) {

                        timeInSeconds -= 1f;

                        int remainingSeconds = getRemainingTimeInSecond();
                        for (TimeChestListener listener : listeners) {
                            if (listener != null) {
                                listener.onTimeChestTick(remainingSeconds, current.getTime());
                            }
                        }
                        lastTime = elapsedTime;
                    }
                }
            } else {
                // Reached on the tick after the counter hits zero; the counters reset before
                // timeEnded so the next chest starts from zero elapsed time.
                timeInSeconds = 0;
                lastTime = 0.01f;
                elapsedTime = 0;
                timeEnded();
            }
        }
    }

    public void initializeWidget(TimeChestWithDropdownWidget timeChestWithDropdownWidget) {
        addListener(timeChestWithDropdownWidget);
        timeChestWithDropdownWidget.setTimeChestManager(this);

        for (TimeChestListener listener : listeners) {
            listener.onTimeChestInitialized(timeChests);
        }
    }

    public void initializeTimeChests(TimeChestModel timeChestModel) {

        if (timeChestModel == null)
            timeChestModel = new TimeChestModel(0, 0L, false);

        // The model counts from 1, and 0 means all chests are collected. With 3, positions 0 and 1
        // become collected and ended, 2 becomes current, and later ones are only made inactive.
        int actualIndex = timeChestModel.getCurrentTimeChest() - 1;

        for (int i = 0; i < timeChests.size(); i++) {

            if (i != actualIndex) {
                if (i < actualIndex || timeChestModel.getCurrentTimeChest() == 0) {
                    timeChests.get(i).setCollected(true);
                    timeChests.get(i).setTimeEnd();
                }
                timeChests.get(i).setActive(false);
            } else {
                timeChests.get(i).setCollected(false);
                timeChests.get(i).setActive(true);
                current = timeChests.get(i);

                timeInSeconds = timeChestModel.getRemainingTime();
                currentTime = timeChestModel.getRemainingTime();

                // A chest already ready to collect waits for the user with no time left instead of
                // counting.
                if (timeChestModel.isReadyToCollect()) {
                    setStatus(Status.WAITING_FOR_USER);
                    timeInSeconds = 0;
                    timeChests.get(actualIndex).setTimeEnd();
                } else {
                    setStatus(Status.IDLE);
                }
            }
        }

        if (timeChestModel.getCurrentTimeChest() == 0) {
            setStatus(Status.ALL_COLLECTED);
            current = EMPTY_TIME_CHEST;
        }
    }

    /*
     * Actions
     */

    public void start() {
        if (status != Status.ALL_COLLECTED)
            setStatus(Status.RUNNING);
    }

    public void nextTimeChest() {
        // Status is set before getNext so the ALL_COLLECTED it sets after the last chest is not
        // overwritten.
        setStatus(Status.RUNNING);

        current.setActive(false);
        current.setCollected(true);
        int previousChestIndex = current.getIndex();

        current = getNext();

        timeInSeconds = current.getTime();
        currentTime = current.getTime();

        current.setActive(true);
        int currentChestIndex = current.getIndex();
        for (TimeChestListener listener : listeners) {
            listener.prepareForNextTimeChest(previousChestIndex, currentChestIndex);
        }
    }

    public int getRemainingTimeInSecond() {
        return (int) timeInSeconds;
    }

    /**
     * From IDLE it passes through start, but the result is PAUSED either way; ALL_COLLECTED is
     * left unchanged.
     */
    public void pause() {
        if (status != Status.ALL_COLLECTED) {
            if (status == Status.IDLE) {
                start();
            }

            setStatus(Status.PAUSED);
        }
    }

    public TimeChest getCurrent() {
        if (current == null) {
            current = EMPTY_TIME_CHEST;
        }
        return current;
    }

    /*
     * listeners
     */
    public void setGameListener(TimeChestEventListener listener) {
        gameListener = listener;
    }

    public void addListener(TimeChestListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        // Duplicates are skipped, judged by the listener's equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }
    /*
     * Getters - Setters
     */

    void setStatus(Status status) {
        this.status = status;
    }

    public int getActiveChestIndex() {
        return current != null && !current.isEmpty() ? current.getIndex() : 0;
    }

    /**
     * Listeners hear the timeout before the status changes; the game listener is told after, when
     * the status is already WAITING_FOR_USER.
     */
    private void timeEnded() {
        current.setTimeEnd();

        if (listeners != null) {
            for (TimeChestListener listener : listeners) {
                if (listener != null) {
                    listener.onTimeChestTimeout(current);
                }
            }
        }
        setStatus(Status.WAITING_FOR_USER);
        if (gameListener != null) {
            gameListener.timeEnded();
        }
    }

    public void onClickedToCollectBonus() {
        if (gameListener != null) {
            gameListener.onClickedToCollectBonus();
        }
    }

    public enum Status {IDLE, RUNNING, PAUSED, WAITING_FOR_USER, ALL_COLLECTED}

    public interface TimeChestEventListener {
        void timeEnded();

        void onClickedToCollectBonus();
    }

    public interface TimeChestListener {
        void onTimeChestInitialized(List<TimeChest> timeChests);

        void onTimeChestTick(float timeLeft, int totalTime);

        void onTimeChestTick(int timeInSeconds, int totalTime);

        void onTimeChestTimeout(TimeChest current);

        void prepareForNextTimeChest(int previousChestIndex, int currentChestIndex);
    }
}
