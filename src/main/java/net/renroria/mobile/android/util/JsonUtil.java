/*
 * Reads typed values from a JSONObject and falls back to a caller-supplied default when the key is
 * absent, holds JSON null or cannot be converted. Also writes a flat string map as JSON object
 * text.
 */
package net.renroria.mobile.android.util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static int getInt(final JSONObject json, final String key, final int defaultValue) {
        int result = defaultValue;

        // An absent key or an explicit JSON null keeps the default. A value that getInt can't
        // convert throws, the exception is swallowed, and the default also stays.
        if (json.has(key) && !json.isNull(key)) {
            try {
                result = json.getInt(key);
            } catch (final JSONException ignored) {
            }
        }

        return result;
    }

    public static long getLong(final JSONObject json, final String key, final long defaultValue) {
        long result = defaultValue;

        if (json.has(key) && !json.isNull(key)) {
            try {
                result = json.getLong(key);
            } catch (final JSONException ignored) {
            }
        }

        return result;
    }

    public static boolean getBoolean(final JSONObject json, final String key, final boolean defaultValue) {
        boolean result = defaultValue;

        if (json.has(key) && !json.isNull(key)) {
            try {
                String b = json.getString(key);
                // The strings 1 and true count as true. Anything else goes to getBoolean, which
                // accepts booleans and true or false text in any case and throws on other values,
                // so 0 or yes leave the default.
                result = "1".equals(b) || "true".equals(b) || json.getBoolean(key);
            } catch (final JSONException ignored) {
            }
        }

        return result;
    }

    public static String getString(final JSONObject json, final String key, final String defaultValue) {
        String result = defaultValue;

        if (json.has(key) && !json.isNull(key)) {
            try {
                result = json.getString(key);
            } catch (final JSONException ignored) {
            }
        }

        return result;
    }

    public static float getFloat(final JSONObject json, final String key, final float defaultValue) {
        float result = defaultValue;

        if (json.has(key) && !json.isNull(key)) {
            try {
                // Parses the value's string form, so both numbers and numeric text work. Catching
                // Exception also covers the NumberFormatException from text such as abc.
                result = Float.parseFloat(json.getString(key));
            } catch (final Exception ignored) {
            }
        }

        return result;
    }

    public static String toJsonString(Map<String, String> map) {

        // A null or empty map gives {}.
        String json = "{}";
        if (map != null && !map.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            for(Map.Entry<String, String> entry : map.entrySet()) {
                // Each key and value is written inside quotes, and the last comma is removed
                // afterwards: {a=1, b=2} becomes {"a":"1","b":"2"}, in the map's iteration order.
                sb.append("\"").append(entry.getKey()).append("\":\"").append(entry.getValue()).append("\",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append("}");
            json = sb.toString();
        }
        return json;
    }

}
