/*
 * Reads a chip balance change for one user, together with the user's level and the event code that
 * caused it, and maps that numeric code onto the nested EventType enum.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChipChangedNotificationResponse extends Response {
    private int errorCode;
    private long chip;
    private String userId;
    private EventType eventType;
    private int level;

    @Override public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            success = errorCode == 0;
            userId = data.getString("userId");
            chip = data.getLong("chip");
            // Unrecognised codes never throw here; they become UNKNOWN, for example 6 or 14, which
            // fall in the gaps between 5 and 15.
            eventType = EventType.getEventType(data.getInt("eventType"));
            level = data.getInt("level");
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkeyPlus", "Failed parse Chip Changed Notification response.", e);
        }
    }

    @Override public int getType() {
        return 1988;
    }

    public String getUserId() {
        return userId;
    }

    public long getChip() {
        return chip;
    }

    public EventType getEventType() {
        return eventType;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Event codes are sparse, running from 1 to 5 and then from 15 to 20, so the ordinal cannot
     * stand in for the id.
     */
    public enum EventType {
        UNKNOWN(-999999999),
        SEND_GIFT(1),
        JOIN_GAME_BET(2),
        GAME_WIN(3),
        GAME_WIN_SECOND(4),
        DAILY_BONUS(5),
        ACHIEVEMENT_REWARD(15),
        GET_DURATION_BONUS(16),
        LEVEL_CHANGE(17),
        DEALER(18),
        WIN_SAFE(19),
        TILE_OVER(20);

        private int id;

        EventType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Scans every constant in order; for id 17 it returns LEVEL_CHANGE, and an id with no
         * match yields UNKNOWN.
         */
        public static EventType getEventType(int id) {
            for (EventType t : EventType.values()) {
                if (t.getId() == id) {
                    return t;
                }
            }
            return EventType.UNKNOWN;
        }
    }
}
