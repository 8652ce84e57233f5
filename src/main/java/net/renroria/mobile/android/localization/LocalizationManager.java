package net.renroria.mobile.android.localization;

import java.util.Locale;

public interface LocalizationManager {

    /**
     * Loads the string table of the locale's language, replacing the one loaded before.
     */
    void initialize(Locale locale);

    /**
     * Null when the table has no such key; callers then fall back to another key.
     */
    String getString(String key);

    /**
     * The string with its format specifiers (%s, %d, %1$s ...) filled from params; null when the
     * table has no such key.
     */
    String getString(String key, Object... params);
}
