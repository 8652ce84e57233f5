/*
 * Holds settings and named string lists only in two in-memory maps, with no disk storage behind
 * them. Both maps are protected fields that this class never assigns. While settings is null,
 * reads return the given default and puts return false, and the list methods depend on
 * settingsListCacheMap being set elsewhere. Unlike AndroidPreferences, getters do not catch a
 * stored value of the wrong type.
 */
package net.renroria.mobile.android.common.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class DesktopPreferences implements PreferencesInterface {
    /**
     * Single values and string sets share this map, keyed by name. Getters cast the stored object
     * to the requested type.
     */
    protected Map<String, Object> settings;
    /**
     * Backs putToList, existInList and removeFromList, one set per list key, and is kept apart
     * from putStringSet values.
     */
    protected Map<String, Set<String>> settingsListCacheMap;
    protected Logger logger;

    @Inject
    public DesktopPreferences(Logger logger) {
        this.logger = logger;
    }

    @Override
    public String getString(final String key, final String defaultValue) {
        // A key stored with another type throws ClassCastException here instead of returning the
        // default.
        return settings != null && settings.containsKey(key) ? (String) settings.get(key) : defaultValue;
    }

    @Override
    public boolean getBoolean(final String key, final boolean defaultValue) {
        return settings != null && settings.containsKey(key) ? (Boolean) settings.get(key) : defaultValue;
    }

    @Override
    public int getInt(final String key, final int defaultValue) {
        return settings != null && settings.containsKey(key) ? (Integer) settings.get(key) : defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return settings != null && settings.containsKey(key) ? (Long) settings.get(key) : defaultValue;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return settings != null ? settings.containsKey(key) ? (Set<String>) settings.get(key) : defaultValue : defaultValue;
    }

    @Override
    public boolean putString(final String key, final String value) {
        return put(key, value);
    }

    @Override
    public boolean putBoolean(final String key, final boolean value) {
        return put(key, value);
    }

    @Override
    public boolean putInt(final String key, final int value) {
        return put(key, value);
    }

    @Override
    public boolean putLong(final String key, final long value) {
        return put(key, value);
    }

    @Override
    public boolean remove(String key) {
        boolean result = false;
        if (settings != null && settings.containsKey(key)) {
            // Returns false for a missing key or an unset map.
            settings.remove(key);
            result = true;
        }
        return result;
    }

    @Override
    public boolean clear() {
        boolean result;
        // Returns true if either map exists, even when both were already empty.
        if (settings == null && settingsListCacheMap == null) {
            result = false;
        } else {
            if (settings != null)
                settings.clear();
            if (settingsListCacheMap != null)
                settingsListCacheMap.clear();
            result = true;
        }
        return result;
    }

    @SuppressWarnings("boxing")
    protected boolean put(final String key, final Object value) {
        boolean result = false;
        if (settings != null) {
            try {
                settings.put(key, value);
                result = true;
            } catch (NullPointerException e) {
                logger.e("Given key/value is null.");
                logger.e(Utils.getStackTrace(e));
            }
        }
        return result;

    }

    @Override
    public boolean putToList(String listKey, String object) {
        boolean result = false;
        // Any exception, including one from a null settingsListCacheMap, is swallowed and reported
        // as false.
        try {
            if (!settingsListCacheMap.containsKey(listKey)) {
                settingsListCacheMap.put(listKey, new HashSet<String>());
            }
            settingsListCacheMap.get(listKey).add(object);
            result = true;
        } catch (Exception e) {}
        return result;
    }


    @Override
    public boolean existInList(String listKey, String object) {
        // Unlike putToList, a null settingsListCacheMap throws here.
        return settingsListCacheMap.containsKey(listKey) ? settingsListCacheMap.get(listKey).contains(object) : false;
    }

    @Override
    public boolean putStringSet(String key, Set<String> set) {
        return put(key, set);
    }

    @Override
    public boolean removeFromList(String listKey, String value) {
        // Returns the result of Set.remove, so removing a value that is not in the list gives
        // false.
        return settingsListCacheMap.containsKey(listKey) ? settingsListCacheMap.get(listKey).remove(value) : false;
    }
}
