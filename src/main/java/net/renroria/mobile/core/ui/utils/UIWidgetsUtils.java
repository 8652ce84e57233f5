package net.renroria.mobile.core.ui.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Map;

import net.renroria.mobile.android.util.TextUtils;

/**
 * Helpers shared by the custom widgets built from layout attributes.
 */
public class UIWidgetsUtils {

    /**
     * Reads name, x, y, width and height; lengths are scaled by posMultip and missing ones keep the
     * actor's value.
     */
    public static void setBasicProperties(Actor actor, Map<String, String> attributeMap, float posMultip) {
        if (attributeMap.containsKey("name")) {
            actor.setName(attributeMap.get("name"));
        }
        if (attributeMap.containsKey("x")) {
            actor.setX(Float.parseFloat(attributeMap.get("x")) * posMultip);
        }
        if (attributeMap.containsKey("y")) {
            actor.setY(Float.parseFloat(attributeMap.get("y")) * posMultip);
        }
        if (attributeMap.containsKey("width")) {
            actor.setWidth(Float.parseFloat(attributeMap.get("width")) * posMultip);
        }
        if (attributeMap.containsKey("height")) {
            actor.setHeight(Float.parseFloat(attributeMap.get("height")) * posMultip);
        }
    }

    /**
     * Parses a comma separated list into size ints scaled by multiplier; missing entries get
     * defaultValue. Example: "10,20" with size 4, default 0 and multiplier 1.5 gives 15, 30, 0, 0.
     */
    public static int[] getIntArrayFrom(String value, int size, int defaultValue, float multiplier) {
        int[] result = new int[size];
        String[] parts = value == null ? new String[0] : value.split(",");
        for (int i = 0; i < size; i++) {
            if (i < parts.length && parts[i].trim().length() > 0) {
                result[i] = (int) (Float.parseFloat(parts[i].trim()) * multiplier);
            } else {
                result[i] = defaultValue;
            }
        }
        return result;
    }

    /**
     * "mm:ss" under an hour, else "hh:mm:ss".
     */
    public static String getTimeText(int seconds) {
        return TextUtils.formatSeconds(seconds);
    }
}
