package net.renroria.mobile.android.localization;

import java.util.List;

/**
 * The languages offered (by language code, e.g. "tr") and the one the user prefers.
 */
public interface LanguageManager {

    void initialize(String[] languageKeys);

    /**
     * @return true when the preferred language changed.
     * @throws IllegalArgumentException when the language is not one of the offered ones.
     */
    boolean setPreferredLanguage(String languageKey);

    boolean setPreferredLanguage(int index);

    String getPreferredLanguage();

    int getPreferredLanguageIndex();

    String getPreferredLanguageName();

    /**
     * Each language's name in that language, in the order of the keys.
     */
    List<String> getAvailableLanguageNames();
}
