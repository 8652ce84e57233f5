/*
 * Declares a settings store. Each getter takes a key and a default of the same type, and each put
 * has a matching getter. The list methods work on one string value at a time under a list key.
 */
package net.renroria.mobile.android.common.util;

import java.util.Set;

/**
 * Key-value settings plus named string lists (putToList, existInList, removeFromList). Puts report
 * whether the value was stored.
 */
public interface PreferencesInterface {

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    /**
     * The string set is read and written whole under one key, while putToList, existInList and
     * removeFromList each handle a single value.
     */
    Set<String> getStringSet(String key, Set<String> defaultValue);

    boolean putString(String key, String value);

    boolean putBoolean(String key, boolean value);

    boolean putInt(String key, int value);

    boolean putLong(String key, long value);

    boolean putStringSet(String key, Set<String> set);

    boolean remove(String key);

    boolean clear();

    boolean putToList(String listKey, String value);

    boolean existInList(String listKey, String value);

    boolean removeFromList(String listKey, String value);
}
