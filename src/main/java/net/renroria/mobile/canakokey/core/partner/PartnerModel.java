/*
 * Holds one side of a partner campaign: the partner name, the normal and hover image URLs and the
 * target URL, each read with "" passed to JsonUtil as the fallback.
 */
package net.renroria.mobile.canakokey.core.partner;

import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONObject;

public class PartnerModel {
    private String name;
    private String imageUrl;
    private String imageHoverUrl;
    private String url;

    public PartnerModel(JSONObject json) {
        this.name = JsonUtil.getString(json, "partner", "");
        this.imageUrl = JsonUtil.getString(json, "image_url", "");
        this.imageHoverUrl = JsonUtil.getString(json, "image_hover_url", "");
        this.url = JsonUtil.getString(json, "target_url", "");
    }

    public String getImageHoverUrl() {
        return imageHoverUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A side whose name is empty, including the "" fallback, is inactive, so PartnerManager
     * requests no images for it.
     */
    public boolean isActive(){
        return !(this.name.isEmpty());
    }

}
