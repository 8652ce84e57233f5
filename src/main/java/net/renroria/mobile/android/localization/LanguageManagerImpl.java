/*
 * Tracks the offered language keys and the chosen one. Choosing a new key saves it under
 * PREFERRED_LANGUAGE and reloads the localization manager's string table for that language.
 * initialize must run first: until then the key list is empty and every setPreferredLanguage call
 * throws. The preferred language is held in memory after a set and is null until the first
 * successful set, since this class never reads it back from the preferences.
 */
package net.renroria.mobile.android.localization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.renroria.mobile.android.common.util.PreferencesInterface;

/**
 * Keeps the preferred language under PREFERRED_LANGUAGE in the preferences and reloads the
 * localization strings whenever it changes.
 */
public class LanguageManagerImpl implements LanguageManager {
    public static final String PREFERRED_LANGUAGE = "PREFERRED_LANGUAGE";

    private final LocalizationManager localizationManager;
    private final PreferencesInterface preferences;
    private List<String> languageKeys = new ArrayList<String>();
    private String preferredLanguage;

    public LanguageManagerImpl(LocalizationManager localizationManager, PreferencesInterface preferences) {
        this.localizationManager = localizationManager;
        this.preferences = preferences;
    }

    @Override
    public void initialize(String[] languageKeys) {
        this.languageKeys = new ArrayList<String>(Arrays.asList(languageKeys));
    }

    @Override
    public boolean setPreferredLanguage(String languageKey) {
        // A key outside the list is rejected before anything is stored or reloaded.
        if (!languageKeys.contains(languageKey)) {
            throw new IllegalArgumentException("Unsupported language " + languageKey);
        }
        // Setting the current language again returns false without rewriting the preference or
        // reloading strings.
        if (languageKey.equals(preferredLanguage)) {
            return false;
        }
        preferredLanguage = languageKey;
        preferences.putString(PREFERRED_LANGUAGE, languageKey);
        localizationManager.initialize(new Locale(languageKey));
        return true;
    }

    @Override
    public boolean setPreferredLanguage(int index) {
        // An index outside the list throws IndexOutOfBoundsException from the list.
        return setPreferredLanguage(languageKeys.get(index));
    }

    @Override
    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    @Override
    public int getPreferredLanguageIndex() {
        // Gives -1 while no language has been set.
        return languageKeys.indexOf(preferredLanguage);
    }

    @Override
    public String getPreferredLanguageName() {
        return getLanguageName(preferredLanguage);
    }

    @Override
    public List<String> getAvailableLanguageNames() {
        List<String> names = new ArrayList<String>();
        for (String languageKey : languageKeys) {
            names.add(getLanguageName(languageKey));
        }
        return names;
    }

    private static String getLanguageName(String languageKey) {
        Locale locale = new Locale(languageKey);
        // The language's name written in that language itself, e.g. "tr" gives "Türkçe".
        String name = locale.getDisplayLanguage(locale);
        // Only the first character is upper-cased, using the language's own locale; "fr" gives
        // "français", returned as "Français".
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
