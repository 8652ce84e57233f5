/*
 * A counter event whose JSON starts from the taxonomy's fields and adds type, counter, value and
 * amount.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONException;
import org.json.JSONObject;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;

public class CountEvent implements IZtrackEvent {
    private final String counter;
    private final Taxonomy taxonomy;
    private final String value;
    private final long amount;

    public CountEvent(String counter, Taxonomy taxonomy) {
        // The short form has no value and an amount of 0.
        this(counter, taxonomy, null, 0);
    }

    public CountEvent(String counter, Taxonomy taxonomy, String value, long amount) {
        this.counter = counter;
        this.taxonomy = taxonomy;
        this.value = value;
        this.amount = amount;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // These keys are put after the taxonomy's, so they override any keys of the same name; a
        // null value drops the "value" key.
        return taxonomy.toJson()
                .put("type", "count")
                .put("counter", counter)
                .put("value", value)
                .put("amount", amount);
    }
}
