/*
 * Keeps app settings in two SharedPreferences files, each mirrored by an in-memory Hashtable. One
 * file is private to the activity and holds single values and string sets. A ListCache file stores
 * each named list as one string joined by a delimiter. initialize(Activity) must run first: it
 * opens both files and loads every stored entry into memory. Reads check memory first, then disk,
 * and cache what they find; writes commit to disk first and change memory only after a successful
 * commit. List writes change the in-memory set, rewrite the whole joined string and undo the
 * memory change if the commit fails.
 */
package net.renroria.mobile.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AndroidPreferences implements PreferencesInterface {
    private static final String LIST_CACHE_FILE_NAME = "ListCache";
    /**
     * Separator between list entries in the ListCache file. It is also passed to String.split,
     * where these three characters have no regex meaning, so an entry that contains the delimiter
     * comes back as several entries after a reload.
     */
    private static final String STORED_SETS_DELIMETER = "#;!";

    private SharedPreferences settingsOnDisk;
    /**
     * Cache of single values with the same keys as the disk file. Hashtable throws on a null key
     * or value, and put catches and logs that.
     */
    private Map<String, Object> settingsOnMemory;

    private SharedPreferences settingsListOnDisk;
    /**
     * In-memory form of the list file, one mutable set per list key. It is kept apart from string
     * sets saved with putStringSet.
     */
    private Map<String, Set<String>> settingsListOnMemory;

    /**
     * Reused by every convertSetToString call and emptied at the start of each call.
     */
    private StringBuilder stringBuilder;

    private Logger logger;

    @Inject
    public AndroidPreferences(Logger logger) {
        this.logger = logger;
    }

    public void initialize(Activity activity) {
        // getPreferences opens a file private to this activity, so a different activity would see
        // a different set of single-value settings.
        settingsOnDisk = activity.getPreferences(Context.MODE_PRIVATE);
        initPreferences(activity);
    }


    private void initPreferences(Activity activity) {
        settingsListOnDisk = activity.getSharedPreferences(LIST_CACHE_FILE_NAME, Context.MODE_PRIVATE);

        settingsOnMemory = new Hashtable<String, Object>();
        settingsListOnMemory = new Hashtable<String, Set<String>>();

        // Both maps are created above so these loaders have somewhere to put the disk contents.
        loadPreferencesToMemory();
        loadListPreferencesToMemory();
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Memory wins over disk, and a disk hit is copied into memory so later reads skip the
        // disk. A value of another type, or a call made before initialize, raises an exception
        // that is logged and turns into defaultValue.
        String result = defaultValue;
        try {
            if (settingsOnMemory.containsKey(key)) {
                result = (String) settingsOnMemory.get(key);
            } else if (settingsOnDisk.contains(key)) {
                result = settingsOnDisk.getString(key, defaultValue);
                settingsOnMemory.put(key, result);
            }
        } catch (Exception e) {
            logger.e("getString with key: " + key + " failed", e);
        }
        return result;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            if (settingsOnMemory.containsKey(key)) {
                // Same lookup as getString. For example, an Integer stored under the key makes
                // this Boolean cast fail, so the default is returned and the error logged.
                result = (Boolean) settingsOnMemory.get(key);
            } else if (settingsOnDisk.contains(key)) {
                result = settingsOnDisk.getBoolean(key, defaultValue);
                settingsOnMemory.put(key, result);
            }
        } catch (Exception e) {
            logger.e("getBoolean with key: " + key + " failed", e);
        }
        return result;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        int result = defaultValue;
        try {
            if (settingsOnMemory.containsKey(key)) {
                result = (Integer) settingsOnMemory.get(key);
            } else if (settingsOnDisk.contains(key)) {
                result = settingsOnDisk.getInt(key, defaultValue);
                settingsOnMemory.put(key, result);
            }
        } catch (Exception e) {
            logger.e("getInt with key: " + key + " failed", e);
        }
        return result;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        long result = defaultValue;
        try {
            if (settingsOnMemory.containsKey(key)) {
                // A value saved with putInt is held in memory as an Integer, so reading it here
                // fails the Long cast and yields defaultValue.
                result = (Long) settingsOnMemory.get(key);
            } else if (settingsOnDisk.contains(key)) {
                result = settingsOnDisk.getLong(key, defaultValue);
                settingsOnMemory.put(key, result);
            }
        } catch (Exception e) {
            logger.e("getLong with key: " + key + " failed", e);
        }
        return result;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        Set<String> result = defaultValue;
        try {
            if (settingsOnMemory.containsKey(key)) {
                result = (Set<String>) settingsOnMemory.get(key);
            } else if (settingsOnDisk.contains(key)) {
                // Reads from the single-value file, not from the ListCache file used by putToList.
                result = settingsOnDisk.getStringSet(key, defaultValue);
                settingsOnMemory.put(key, result);
            }
        } catch (Exception e) {
            logger.e("getStringSet with key: " + key + " failed", e);
        }
        return result;
    }

    @Override
    public boolean putString(String key, String value) {
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.putString(key, value);
        // The commit runs first; if it fails, memory keeps its old value and false is returned. A
        // null value can commit to disk while the Hashtable put fails, which also gives false.
        // Before initialize, settingsOnDisk is null and this throws instead.
        return editor.commit() ? put(key, value) : false;
    }

    @Override
    public boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.putBoolean(key, value);
        return editor.commit() ? put(key, value) : false;
    }

    @Override
    public boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.putInt(key, value);
        return editor.commit() ? put(key, value) : false;
    }

    @Override
    public boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.putLong(key, value);
        return editor.commit() ? put(key, value) : false;
    }

    @Override
    public boolean remove(String key) {
        boolean result = false;
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.remove(key);
        // Returns true only when the commit succeeds and the key was cached. Since initialize
        // loads every disk key, removing a key that was never stored still commits but returns
        // false.
        if (editor.commit() && settingsOnMemory != null && settingsOnMemory.containsKey(key)) {
            settingsOnMemory.remove(key);
            result = true;
        }
        return result;
    }

    /**
     * Memory is emptied only after both commits succeed. Returns true only if at least one memory
     * map exists.
     */
    @Override
    public boolean clear() {
        boolean result = false;
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.clear();
        // The ListCache file is cleared only if the main commit succeeds. If that second commit
        // fails, the main file is already empty on disk while both memory maps still hold their
        // entries.
        if (editor.commit() && settingsListOnDisk.edit().clear().commit() && (settingsOnMemory != null || settingsListOnMemory != null)) {
            if (settingsOnMemory != null)
                settingsOnMemory.clear();
            if (settingsListOnMemory != null)
                settingsListOnMemory.clear();
            result = true;
        }
        return result;
    }

    private void loadPreferencesToMemory() {
        // Copies every stored single value so getters find it in memory without reading the disk.
        Map<String, Object> map = (HashMap<String, Object>) settingsOnDisk.getAll();
        settingsOnMemory.putAll(map);
    }

    private void loadListPreferencesToMemory() {
        Map<String, String> listCacheMap = (Map<String, String>) settingsListOnDisk.getAll();
        for (String key : listCacheMap.keySet()) {
            String value = listCacheMap.get(key);
            // Example: a stored "a#;!b" becomes the set {a, b}. Entry order is not kept because
            // the result is a HashSet.
            Set<String> localSet = new HashSet<String>(Arrays.asList(value.split(STORED_SETS_DELIMETER)));
            settingsListOnMemory.put(key, localSet);
        }
    }

    private boolean put(String key, Object value) {
        boolean result = false;
        // Returns false when memory was never set up. A null key or value makes Hashtable throw,
        // which is logged and also gives false.
        if (settingsOnMemory != null) {
            try {
                settingsOnMemory.put(key, value);
                result = true;
            } catch (Exception e) {
                logger.e("put with key: " + key + " and value: " + value + " failed", e);
            }
        }
        return result;
    }

    private void putIntoSet(String listKey, String value) {
        // Assumes the set exists, which lazyInitSettingsList guarantees in putToList; without it,
        // get returns null and add throws.
        settingsListOnMemory.get(listKey).add(value);
    }

    @Override
    public boolean putToList(String listKey, String value) {
        boolean result = false;
        if (listKey == null || value == null) {
            return false;
        } else {
            lazyInitSettingsList(listKey);
            putIntoSet(listKey, value);
            SharedPreferences.Editor editor = settingsListOnDisk.edit();
            // The whole set is written each time, so after a successful commit the disk string
            // matches the memory set for this key.
            editor.putString(listKey, convertSetToString(settingsListOnMemory.get(listKey)));
            if (!editor.commit()) {
                // Undoes the memory add through removeFromList, which writes the set again with a
                // second commit of its own.
                removeFromList(listKey, value);
            } else {
                result = true;
            }
        }
        return result;
    }

    private String convertSetToString(Set<String> setToConvert) {
        initStringBuilder();
        for (String data : setToConvert) {
            stringBuilder.append(data).append(STORED_SETS_DELIMETER);
        }
        // Every entry is followed by the delimiter, so the trailing one is cut off. For {a, b},
        // the builder holds "a#;!b#;!", the last delimiter starts at index 5 and the result is
        // "a#;!b". An empty set gives index -1, which is clamped to 0, so the result is the empty
        // string.
        int lastIndexOfDelimeter = stringBuilder.lastIndexOf(STORED_SETS_DELIMETER);
        return stringBuilder.substring(0, Math.max(lastIndexOfDelimeter, 0));
    }

    private void initStringBuilder() {
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder();
        } else {
            // Clears text left over from the previous conversion.
            stringBuilder.delete(0, stringBuilder.length());
        }
    }

    private void lazyInitSettingsList(String listKey) {
        if (!settingsListOnMemory.containsKey(listKey))
            settingsListOnMemory.put(listKey, new HashSet<String>());
    }

    @Override
    public boolean existInList(String listKey, String value) {
        // False for a null argument or a list that was never created; otherwise the answer comes
        // from memory only.
        return listKey != null && value != null && settingsListOnMemory.containsKey(listKey) ? settingsListOnMemory.get(listKey).contains(value) : false;
    }

    @Override
    public boolean putStringSet(String key, Set<String> set) {
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.putStringSet(key, set);
        // && skips the memory put when the commit fails.
        return editor.commit() && put(key, set);
    }

    @Override
    public boolean removeFromList(String listKey, String value) {
        boolean result;
        if (listKey == null || value == null) {
            result =  false;
        } else if (this.existInList(listKey, value)) {
            // Memory changes first so convertSetToString sees the set without the value.
            settingsListOnMemory.get(listKey).remove(value);
            SharedPreferences.Editor editor = settingsListOnDisk.edit();
            editor.putString(listKey, convertSetToString(settingsListOnMemory.get(listKey)));
            if (editor.commit()) {
                result =  true;
            } else {
                // The commit failed, so the value is put back to keep memory matching the disk.
                settingsListOnMemory.get(listKey).add(value);
                result =  false;
            }
        } else {
            result = false;
        }
        return result;
    }

}
