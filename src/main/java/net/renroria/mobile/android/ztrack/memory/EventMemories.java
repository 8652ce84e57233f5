/*
 * Reads and writes three values under fixed keys in IPrefs: the install time, whether the install
 * event went out, and an id string. An install time of 0 means none is recorded yet, so
 * getInstallTime returns 0 until saveInstallTime has run once.
 */
package net.renroria.mobile.android.ztrack.memory;

import net.renroria.mobile.android.ztrack.prefs.IPrefs;

/**
 * What the analytics remember across launches, kept in the prefs.
 */
public class EventMemories implements IEventMemories {
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_INSTALL_EVENT_SENT = "install_event_sent";
    private static final String KEY_ADJUST_ID = "adjust_id";

    private final IPrefs prefs;

    public EventMemories(IPrefs prefs) {
        this.prefs = prefs;
    }

    /**
     * Only the first launch records a time; later launches keep it.
     */
    @Override
    public void saveInstallTime() {
        // Example: the first call reads the default 0 and stores the current milliseconds. Every
        // later call reads that nonzero value and leaves it as it is.
        if (prefs.getLong(KEY_INSTALL_TIME, 0) == 0) {
            prefs.putLong(KEY_INSTALL_TIME, System.currentTimeMillis());
        }
    }

    @Override
    public long getInstallTime() {
        return prefs.getLong(KEY_INSTALL_TIME, 0);
    }

    @Override
    public boolean isInstallEventSent() {
        // False until installEventSent runs. Nothing in this class sets it back to false.
        return prefs.getBoolean(KEY_INSTALL_EVENT_SENT, false);
    }

    @Override
    public void installEventSent() {
        prefs.putBoolean(KEY_INSTALL_EVENT_SENT, true);
    }

    @Override
    public void saveAdjustId(String adjustId) {
        prefs.putString(KEY_ADJUST_ID, adjustId);
    }

    @Override
    public String getAdjustId() {
        // Null when no id was ever saved.
        return prefs.getString(KEY_ADJUST_ID, null);
    }
}
