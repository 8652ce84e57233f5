package net.renroria.mobile.android.ztrack.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's locale, or the language the user chose in the game (firstTime when it is chosen
 * in the settings rather than restored at login).
 */
public class LanguageEvent implements IZtrackEvent {
    private final String source;
    private final String locale;
    private final boolean firstTime;

    private LanguageEvent(String source, String locale, boolean firstTime) {
        this.source = source;
        this.locale = locale;
        this.firstTime = firstTime;
    }

    public static LanguageEvent deviceLocale(String locale) {
        return new LanguageEvent("device", locale, false);
    }

    public static LanguageEvent gameLocale(String locale, boolean firstTime) {
        return new LanguageEvent("game", locale, firstTime);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("type", "language")
                .put("source", source)
                .put("locale", locale)
                .put("first_time", firstTime);
    }
}
