/*
 * Loads one JSON string table per language from internal files and serves lookups from an
 * in-memory map. Parameters are formatted with the locale of the table that loaded. A new table
 * replaces the old one only after it has been read completely, so a failed load keeps the previous
 * strings and locale.
 */
package net.renroria.mobile.android.localization;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;

/**
 * Reads strings/strings_<language>.json from the internal files, a flat JSON object of key to
 * text, e.g. strings/strings_tr.json for "tr".
 */
public class LocalizationManagerImpl implements LocalizationManager {
    private final Files files;
    private final Logger log;
    /**
     * Until a table loads, every lookup returns null and formatting would use the device's default
     * locale.
     */
    private Locale locale = Locale.getDefault();
    private Map<String, String> strings = new HashMap<String, String>();

    public LocalizationManagerImpl(Files files, Logger log) {
        this.files = files;
        this.log = log;
    }

    @Override
    public void initialize(Locale locale) {
        // Only the language part names the file; a locale of "pt" with country "BR" reads
        // strings/strings_pt.json.
        String path = "strings/strings_" + locale.getLanguage() + ".json";
        try {
            JSONObject table = new JSONObject(files.internal(path).readString());
            // Filled as a fresh map and assigned at the end, so an error partway through leaves
            // the old table in place.
            Map<String, String> loaded = new HashMap<String, String>();
            for (Iterator<String> keys = table.keys(); keys.hasNext(); ) {
                String key = keys.next();
                loaded.put(key, table.getString(key));
            }
            strings = loaded;
            this.locale = locale;
        } catch (Exception e) {
            log.e("Failed to load string table " + path, e);
        }
    }

    @Override
    public String getString(String key) {
        return strings.get(key);
    }

    @Override
    public String getString(String key, Object... params) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            // Uses the table's locale, so numbers follow that language's rules. A bad specifier or
            // a mismatched argument returns the raw text instead of failing.
            return String.format(locale, value, params);
        } catch (Exception e) {
            log.e("Failed to format string " + key, e);
            return value;
        }
    }
}
