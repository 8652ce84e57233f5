/*
 * Key-value store for the analytics' persisted state. Each getter takes the value to return when
 * the key is absent.
 */
package net.renroria.mobile.android.ztrack.prefs;

public interface IPrefs {
    String getString(String key, String defaultValue);

    void putString(String key, String value);

    long getLong(String key, long defaultValue);

    void putLong(String key, long value);

    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);
}
