/*
 * Implements IPrefs over one private SharedPreferences file. Each getter returns the stored value
 * or the default it is given. Each put writes a single key and calls apply(), which updates memory
 * at once and saves to disk in the background.
 */
package net.renroria.mobile.android.ztrack.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics' own SharedPreferences file, apart from the game's. setContext must come before
 * any get or put.
 */
public class AndroidPrefs implements IPrefs {
    private static final String PREFS_NAME = "analytics_prefs";

    /**
     * Null until setContext runs, so any get or put before that throws NullPointerException.
     */
    private SharedPreferences preferences;

    public void setContext(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        // Each put opens its own editor, so writes to several keys are not grouped together.
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
