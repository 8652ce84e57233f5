/*
 * Loads the gift catalogue from a bundled JSON file for the preferred language and serves gift
 * lookups and gift image loading. initialize must run first: it stores the resolution and scale
 * later used by loadGiftImage, localizes category titles, creates an empty list for each category
 * and then fills those lists and the flat allGifts list from the file. loadGiftImage builds an
 * asset path for the current resolution and loads it into the "image" child of a named group
 * through the inherited loadImage. When loading finishes, it scales and places that image.
 */
package net.renroria.mobile.canakokey.core.gift;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.AbstractScreen;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.localization.LanguageManager;
import net.renroria.mobile.android.localization.LocalizationManager;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.canakokey.core.util.ImageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftManager extends ImageManager {

    private LocalizationManager localizationManager;
    private LanguageManager languageManager;
    private ImageRepository imageRepository;
    private Logger logger;
    private List<GiftModel> allGifts;
    private Map<GiftCategory, List<GiftModel>> giftListMap;
    private Vector2 bestResolution;
    private float sizeMultiplier;

    public GiftManager(LocalizationManager localizationManager, LanguageManager languageManager, Logger logger, ImageRepository imageRepository) {
        this.logger = logger;
        this.localizationManager = localizationManager;
        this.languageManager = languageManager;
        this.imageRepository = imageRepository;
        // Empty map until initialize, so getGifts(category) returns null before then.
        this.giftListMap = Collections.emptyMap();
        this.allGifts = new ArrayList<GiftModel>();
    }

    public void initialize(Vector2 bestResolution, float sizeMultiplier) {
        this.bestResolution = bestResolution;
        this.sizeMultiplier = sizeMultiplier;

        GiftCategory.initialize(localizationManager);
        // Must run before populating, which adds gifts to the lists it takes from this map.
        createGiftListMap();
        populateGiftListMap();
    }

    private void populateGiftListMap() {
        try {
            String language = languageManager.getPreferredLanguage();
            // A preferred language of "en" reads "strings/gifts_en.json" from internal assets.
            String filePath = "strings/gifts_" + language + ".json";
            FileHandle file = Gdx.files.internal(filePath);
            JSONObject jsonObject = new JSONObject(file.readString());

            JSONArray serverGiftList = jsonObject.getJSONArray("gifts");

            int navigatorItemCount = serverGiftList.length();
            for (int i = 0; i < navigatorItemCount; i++) {
                JSONObject jsonGift = serverGiftList.getJSONObject(i);
                // Each entry's category must match a GiftCategory id; otherwise the category and
                // its list are null and add throws NullPointerException, which the catch below
                // does not handle.
                GiftCategory giftCategory = GiftCategory.getById(jsonGift.getInt("category"));
                List<GiftModel> categoryList = giftListMap.get(giftCategory);
                GiftModel gift = new GiftModel(jsonGift);
                gift.setGiftCategory(giftCategory);

                categoryList.add(gift);
                allGifts.add(gift);
            }
        } catch (JSONException e) {
            logger.e("Unable to parse gifts.", e);
        }
    }

    private void createGiftListMap() {
        List<GiftModel> list;
        GiftCategory[] categories = GiftCategory.values();
        giftListMap = new HashMap<GiftCategory, List<GiftModel>>(categories.length);

        for (int i = 0; i < categories.length; i++) {
            list = new ArrayList<GiftModel>();
            giftListMap.put(categories[i], list);
        }
    }

    public void loadGiftImage(int giftId, final String groupName, final AbstractScreen abstractScreen) {
        loadGiftImage(giftId, groupName, abstractScreen, null);
    }

    public void loadGiftImage(int giftId, final String groupName, final AbstractScreen abstractScreen, final Callback callback) {
        StringBuilder url = new StringBuilder();
        // bestResolution (720, 1280) and image "rose" give "images/720x1280/gifts/rose.png"; the
        // casts drop fractions, and an unknown giftId uses NULL_GIFT's empty image name.
        url.append("images/").append((int) bestResolution.x).append("x").append((int) bestResolution.y).append("/gifts/").append(getGift(giftId).getImage()).append(".png");

        // The screen must hold a Group named groupName with an Image child named "image".
        final Group giftGroup = (Group) abstractScreen.findActor(groupName);
        final Image image = (Image) giftGroup.findActor("image");

        loadImage(imageRepository, url.toString(), image, new Callback() {
            @Override
            public void loaded() {
                // The size comes from the drawable's minimum size times sizeMultiplier, so 100x80
                // with 1.5 becomes 150x120.
                image.setSize(image.getDrawable().getMinWidth() * sizeMultiplier, image.getDrawable().getMinHeight() * sizeMultiplier);
                // Centred horizontally, but the vertical offset uses a third of the height: a
                // 120-high image in a 200-high group gets y = 100 - 40 = 60, where exact centring
                // would give 40.
                image.setPosition(giftGroup.getWidth() / 2 - image.getWidth() / 2, giftGroup.getHeight() / 2 - image.getHeight() / 3);
                // The caller's optional callback runs only after sizing and positioning.
                if (callback != null) {
                    callback.loaded();
                }
            }
        });

    }

    public GiftModel getGift(int giftId) {
        // Linear scan over allGifts; with duplicate ids the first one loaded wins, and a miss
        // returns NULL_GIFT rather than null.
        for (GiftModel gift : getGifts()) {
            if (gift.getId() == giftId) {
                return gift;
            }
        }
        return GiftModel.NULL_GIFT;
    }

    public List<GiftModel> getGifts() {
        return allGifts;
    }

    public List<GiftModel> getGifts(GiftCategory giftCategory) {
        // Returns null before initialize or for a null category.
        return giftListMap.get(giftCategory);
    }
}
