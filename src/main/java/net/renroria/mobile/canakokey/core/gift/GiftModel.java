/*
 * Holds one gift read from a JSON object that must provide integer id and price and string title
 * and image. The category is not in that object; the caller assigns it afterwards. NULL_GIFT is a
 * shared sentinel with id -1, price 0 and empty strings, returned by lookups instead of null.
 */
package net.renroria.mobile.canakokey.core.gift;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftModel {

    public static final GiftModel NULL_GIFT = new GiftModel();

    private int id;
    private int price;
    private String title;
    private String image;
    /**
     * Null until setGiftCategory is called; NULL_GIFT never gets one.
     */
    private GiftCategory giftCategory;

    private GiftModel() {
        id = -1;
        price = 0;
        title = "";
        image = "";
    }

    /**
     * A missing key or a value of the wrong type throws JSONException before the object is
     * complete.
     */
    public GiftModel(JSONObject gift) throws JSONException {
        this.id = gift.getInt("id");
        this.price = gift.getInt("price");
        this.title = gift.getString("title");
        this.image = gift.getString("image");
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public GiftCategory getGiftCategory() {
        return giftCategory;
    }

    public void setGiftCategory(GiftCategory giftCategory) {
        this.giftCategory = giftCategory;
    }
}
