/*
 * Runs a countdown over an ordered list of time chests, driven by repeated tick(delta) calls from
 * outside. initialize must come first, because start, reset and pause read the chest list. start
 * moves from one chest to the next, and pause and reset change the run state. tick lowers the
 * remaining time, tells listeners once per elapsed second and, at zero, reports a timeout and
 * waits for the user. Every status change goes through setStatus, so it is logged.
 */
package net.renroria.mobile.core.ui.logic;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;

public class TimeChestManager {

	private Status status = Status.IDLE;
	private List<TimeChest> timeChests;
	private List<TimeChestListener> listeners;
	private SessionLogger sessionLogger;
	private Logger logger;
	private TimeChest current;
	/**
	 * Remaining time for the current chest. A value of zero tells start() to load the time of the
	 * chest it moves to.
	 */
	private float timeInSeconds;
	/**
	 * Counts down each second; when it drops below zero, listeners receive a tick and it resets to
	 * 1.
	 */
	private float timeOneSecond = 1.0f;

	public TimeChestManager(Logger logger) {
		this.logger = logger;
	}

	public void initialize(List<TimeChest> timeChests) {
		this.timeChests = timeChests;
		// Preloading the first chest's time makes timeInSeconds non-zero, so the first start()
		// keeps it instead of reloading.
		timeInSeconds = getStartingTimeChest().getTime();
	}

	private TimeChest getStartingTimeChest() {
		TimeChest startingTimeChest = null;
		if (timeChests != null && !timeChests.isEmpty()) {
			startingTimeChest = timeChests.get(0);
		} else {
			logger.e("TimeChestManager ==> Before starting to use, initialize manager");
		}
		return startingTimeChest;
	}

	/**
	 * Stays on the last chest once the end is reached. With three chests and current at index 2,
	 * the result is still index 2; a current not in the list gives index 0.
	 */
	private TimeChest getNext() {
		int nextIndex;
		int currentIndex = indexOfCurrent();
		if (currentIndex == -1) {
			nextIndex = 0;
		} else if (currentIndex < timeChests.size() - 1) {
			nextIndex = currentIndex + 1;
		}else{
			nextIndex = currentIndex;
		}
		return timeChests.get(nextIndex);
	}

	private int indexOfCurrent() {
		for (int i = 0; i < timeChests.size(); i++) {
			// Compares by identity, not equals, so only the same instance matches.
			if (timeChests.get(i) == current) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Example with 2.0s left and ticks of 0.6: after two ticks the time is 0.8 and the second
	 * counter is -0.2, so listeners get 0.
	 */
	public void tick(final float delta) {
		if (delta < 0) {
			return;
		}

		if (status != Status.RUNNING) {
			return;
		}

		if (timeInSeconds > 0) {
			timeInSeconds -= delta;
			timeOneSecond -= delta;
			if (timeOneSecond < 0) {
				if (listeners != null) {
					int remainingtimeInSecond = getRemainingTimeInSecond();
					for (TimeChestListener listener : listeners) {
						if (listener != null) {
							listener.onTimeChestTick(remainingtimeInSecond);
						}
					}
					timeOneSecond = 1;
				}
			}
		} else {
			// Reached on the first running tick after time hits or passes zero. Clamping to 0 lets
			// the next start() load the following chest.
			logger.d("TimeChestManager ==> Time chest timeout");
			timeInSeconds = 0;
			timeOneSecond = 1;

			if (listeners != null) {
				for (TimeChestListener listener : listeners) {
					if (listener != null) {
						listener.onTimeChestTimeout(current);
					}
				}
			}

			if (status != Status.WAITING_FOR_USER) {
				appendSessionLog("Timeout");
			}
			setStatus(Status.WAITING_FOR_USER);
		}
	}

	/**
	 * Clearing current makes the next start() begin again at the first chest.
	 */
	public void reset() {
		appendSessionLog("Reset");
		setStatus(Status.IDLE);
		current = null;
		timeInSeconds = getStartingTimeChest().getTime();
	}

	public void start() {
		logger.d("TimeChestManager ==> start");
		appendSessionLog("Start");

		if (status == Status.RUNNING) {
			logger.e("TimeChestManager ==> TimeChest is already running. Dont call it twice");
			return;
		} else if (status == Status.PAUSED && timeInSeconds != 0) {
			logger.d("TimeChestManager ==> Pause state to Running state");
			setStatus(Status.RUNNING);
			return;
		}

		if (current == null) {
			current = getStartingTimeChest();
		} else {
			current = getNext();
		}

		// Time restored by initialize or reset is kept; only an exhausted timer loads the new
		// chest's time.
		if (timeInSeconds == 0) {
			timeInSeconds = current.getTime();
		}
		logger.d("TimeChestManager ==> timeInSeconds : " + timeInSeconds);

		setStatus(Status.RUNNING);
	}

	public int getRemainingTimeInSecond() {
		// Truncates, so 4.9 seconds reports 4.
		return (int) timeInSeconds;
	}

	public void pause() {
		appendSessionLog("Pause");
		// Starting from IDLE first loads a chest and its time, so pausing leaves a usable current
		// chest.
		if (status == Status.IDLE) {
			logger.d("TimeChestManager ==> starting before pause");
			start();
		}

		logger.d("TimeChestManager ==> paused");
		setStatus(Status.PAUSED);
	}

	public TimeChest getCurrent() {
		// Lazily picks the first chest when none has been started.
		if (current == null) {
			current = getStartingTimeChest();
		}
		return current;
	}

	/**
	 * Adds rather than replaces; a listener already present by equals is not added twice.
	 */
	public void setListener(TimeChestListener timeChestListener) {
		if (listeners == null) {
			listeners = new ArrayList<TimeChestListener>();
		}
		if (!listeners.contains(timeChestListener)) {
			listeners.add(timeChestListener);
		}
	}

	private void appendSessionLog(String eventName) {
		if (sessionLogger != null) {
			sessionLogger.append(String.format("TimeChestManager: [%s][%s] => %s ", status.toString(), current == null ? "null" : current.getTime(), eventName));
		}
	}

	/**
	 * The log is built before assigning, so it reports both the old and the new status.
	 */
	private void setStatus(Status status) {
		String statusLog = "Time chest manager stated changed from " + this.status + " to " + status;
		logger.d(statusLog);
		appendSessionLog(statusLog);
		this.status = status;
	}

	public enum Status {
		IDLE, RUNNING, PAUSED, WAITING_FOR_USER
	}

	public interface TimeChestListener {
		public void onTimeChestTick(int timeInSecond);

		public void onTimeChestTimeout(TimeChest chest);
	}
}
