/*
 * Collects the five levels a SkuEvent is built from. Each setter stores one level and returns
 * this, so calls chain. toJson puts all five, relying on JSONObject.put removing a name whose
 * value is null.
 */
package net.renroria.mobile.android.ztrack.event.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The five levels an event is filed under; levels left unset are not sent.
 */
public class Taxonomy {
    private String kingdom;
    private String phylum;
    /**
     * Kept in a field named classify but sent under the key "class".
     */
    private String classify;
    private String family;
    private String genus;

    public Taxonomy kingdom(String kingdom) {
        this.kingdom = kingdom;
        return this;
    }

    /**
     * Example: kingdom(3) stores "3", so the level is still sent as a string like the other
     * levels.
     */
    public Taxonomy kingdom(int kingdom) {
        return kingdom(String.valueOf(kingdom));
    }

    public Taxonomy phylum(String phylum) {
        this.phylum = phylum;
        return this;
    }

    public Taxonomy classify(String classify) {
        this.classify = classify;
        return this;
    }

    public Taxonomy family(String family) {
        this.family = family;
        return this;
    }

    public Taxonomy genus(String genus) {
        this.genus = genus;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("kingdom", kingdom)
                .put("phylum", phylum)
                .put("class", classify)
                .put("family", family)
                .put("genus", genus);
    }
}
