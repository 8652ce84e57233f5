/*
 * Level event: JSON with type "level" and the int level given to the constructor, sent as a
 * number.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelEvent implements IZtrackEvent {
    private final int level;

    public LevelEvent(int level) {
        this.level = level;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "level").put("level", level);
    }
}
