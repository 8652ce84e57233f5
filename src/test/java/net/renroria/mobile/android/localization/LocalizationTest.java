/*
 * Connects LanguageManagerImpl to LocalizationManagerImpl. String tables are written as JSON files
 * in a temporary folder and read back through internal, and preferences are kept in a map.
 * Choosing a language stores its code, and the strings are reloaded when that language has a
 * table. Strings are format patterns filled in with the arguments given to getString.
 */
package net.renroria.mobile.android.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import net.renroria.mobile.android.common.util.DesktopPreferences;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalizationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void languageChangeIsStoredAndReloadsStrings() throws Exception {
        final File root = folder.getRoot();
        // Tables live at strings/strings_<code>.json; internal resolves that path inside the
        // temporary folder.
        new FileHandle(new File(root, "strings/strings_tr.json")).writeBytes("{\"hello\":\"Merhaba %s\"}".getBytes("UTF-8"), false);
        new FileHandle(new File(root, "strings/strings_en.json")).writeBytes("{\"hello\":\"Hello %s, %d chips\"}".getBytes("UTF-8"), false);
        LocalizationManagerImpl localization = new LocalizationManagerImpl(new Files() {
            @Override
            public FileHandle internal(String path) {
                return new FileHandle(new File(root, path));
            }

            @Override
            public FileHandle external(String path) {
                throw new UnsupportedOperationException();
            }
        }, new DesktopLogger());
        // The double-brace subclass sets settings to an empty HashMap before use.
        DesktopPreferences preferences = new DesktopPreferences(new DesktopLogger()) {{
            settings = new HashMap<String, Object>();
        }};
        LanguageManagerImpl languageManager = new LanguageManagerImpl(localization, preferences);
        // The order en, de, tr gives the indices 0, 1 and 2, so index 0 is English.
        languageManager.initialize(new String[]{"en", "de", "tr"});
        localization.initialize(new Locale("tr"));
        // The %s in the Turkish table is filled with Ali.
        assertEquals("Merhaba Ali", localization.getString("hello", "Ali"));

        // Switching to a new language returns true; choosing the already preferred language
        // returns false.
        assertTrue(languageManager.setPreferredLanguage(0));
        assertFalse(languageManager.setPreferredLanguage("en"));
        assertEquals("en", preferences.getString("PREFERRED_LANGUAGE", null));
        assertEquals("English", languageManager.getPreferredLanguageName());
        // %s and %d are filled with Ali and 5L.
        assertEquals("Hello Ali, 5 chips", localization.getString("hello", "Ali", 5L));
        // A key absent from the loaded table gives null.
        assertNull(localization.getString("missing_key", 1));

        // A language without a table keeps the loaded strings.
        assertTrue(languageManager.setPreferredLanguage("de"));
        // de is index 1 but has no table, so the English strings stay loaded.
        assertEquals(1, languageManager.getPreferredLanguageIndex());
        assertEquals("Hello Ali, 5 chips", localization.getString("hello", "Ali", 5L));
        try {
            // A code outside the initialized list throws IllegalArgumentException.
            languageManager.setPreferredLanguage("fr");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
