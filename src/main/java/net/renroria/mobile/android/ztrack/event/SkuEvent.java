/*
 * Builds its JSON from the Taxonomy's own object and then adds type "sku" and session_id to it.
 * The five taxonomy levels therefore sit at the top level of the event, beside those two keys.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONException;
import org.json.JSONObject;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;

public class SkuEvent implements IZtrackEvent {
    private final Taxonomy taxonomy;
    private final String sessionId;

    public SkuEvent(Taxonomy taxonomy, String sessionId) {
        this.taxonomy = taxonomy;
        this.sessionId = sessionId;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return taxonomy.toJson().put("type", "sku").put("session_id", sessionId);
    }
}
