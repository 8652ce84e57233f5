/*
 * Loads achievement definitions from a JSON file chosen by the preferred language and keeps them
 * both in one flat list and in one list per type, then answers lookups and completion counts.
 * initialize must run first: it stores the resolution and size scale, localizes the type titles,
 * builds an empty list for each type and then fills the lists from the file. updateAchievements
 * copies progress onto the models by id and moves completed entries to the end of each type list.
 * Image loading builds a path for the current resolution and, once the image arrives, scales it
 * and centers it inside a named group on the screen.
 */
package net.renroria.mobile.canakokey.core.achievement;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.AbstractScreen;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.localization.LanguageManager;
import net.renroria.mobile.android.localization.LocalizationManager;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.canakokey.core.model.UserProfileModel;
import net.renroria.mobile.canakokey.core.util.ImageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementManager extends ImageManager {

    /**
     * Set by initialize; its truncated components name the image folder, so loadAchievementImage
     * needs initialize to have run.
     */
    private Vector2 bestResolution;
    /**
     * Factor applied to the loaded drawable's minimum size.
     */
    private float sizeMultiplier;

    private ImageRepository imageRepository;
    private LocalizationManager localizationManager;
    private LanguageManager languageManager;
    private Logger logger;
    // list that contains all achievements
    private List<AchievementModel> allAchievements;
    // map achievements according to type
    private Map<AchievementType, List<AchievementModel>> achivementListMap;

    public AchievementManager(LocalizationManager localizationManager,
                              LanguageManager languageManager,
                              Logger logger,
                              ImageRepository imageRepository) {
        this.localizationManager = localizationManager;
        this.languageManager = languageManager;
        this.logger = logger;
        this.imageRepository = imageRepository;
        // An empty immutable map until initialize replaces it, so per-type lookups made before
        // then return null.
        achivementListMap = Collections.emptyMap();
        allAchievements = new ArrayList<AchievementModel>();
    }

    public void initialize(Vector2 bestResolution, float sizeMultiplier) {
        this.bestResolution = bestResolution;
        this.sizeMultiplier = sizeMultiplier;
        // Clearing lets initialize run again without duplicating entries, while
        // createAchievementListMap builds a fresh per-type map.
        allAchievements.clear();

        AchievementType.initialize(localizationManager);
        // Every type gets an empty list here first, because populateAchievementListMap adds to
        // whatever list the map returns.
        createAchievementListMap();
        populateAchievementListMap();
    }

    private void populateAchievementListMap() {
        try {
            String prefferedLanguage = languageManager.getPreferredLanguage();
            // A preferred language of "de" gives "strings/achievements_de.json".
            String fileName = "strings/achievements_" + prefferedLanguage + ".json";
            FileHandle fileHandle = Gdx.files.internal(fileName);
            JSONObject rootObject = new JSONObject(fileHandle.readString());
            JSONArray achievements = rootObject.getJSONArray("achievements");
            for (int i = 0, length = achievements.length(); i < length; i++) {
                JSONObject achievementJson = achievements.getJSONObject(i);
                // The "type" field holds the numeric tier id, which AchievementType.getById
                // matches.
                AchievementType achievementType = AchievementType.getById(achievementJson.getInt("type"));
                List<AchievementModel> typeList = achivementListMap.get(achievementType);
                // The same model object goes into its type list and the flat list, so later
                // progress updates show up in both.
                AchievementModel achievement = new AchievementModel(achievementJson);
                achievement.setAchievementType(achievementType);
                typeList.add(achievement);
                allAchievements.add(achievement);
            }
        } catch (JSONException e) {
            // A parse error stops the loop, and entries read before the error stay in the lists.
            logger.e("Unable to parse achievements.", e);
        }
    }

    private void createAchievementListMap() {
        AchievementType[] types = AchievementType.values();
        // Capacity is set to the number of types, one entry per type.
        achivementListMap = new HashMap<AchievementType, List<AchievementModel>>(types.length);
        for (int i = 0; i < types.length; i++) {
            achivementListMap.put(types[i], new ArrayList<AchievementModel>()); //initialize map with empty lists
        }
    }

    public void loadAchievementImage(final int achievementId, final String groupName, final AbstractScreen screen) {
        loadAchievementImage(achievementId, groupName, screen, null);

    }

    public void loadAchievementImage(final int achievementId, final String groupName, final AbstractScreen screen, final ImageManager.Callback callback) {
        StringBuilder urlBuilder = new StringBuilder();
        // A 1280x720 resolution and image "first_win" give
        // "images/1280x720/achievements/first_win.png".
        urlBuilder.append("images/").append((int) bestResolution.x).append("x").append((int) bestResolution.y).append("/");
        urlBuilder.append("achievements").append("/");
        // An unknown id resolves to NULL_ACHIEVEMENT, and that object's image name is used.
        urlBuilder.append(getAchievement(achievementId).getImage()).append(".png");
        // The named group must hold a child actor named "image", which receives the texture.
        final Group achievementGroup = (Group) screen.findActor(groupName);
        final Image image = (Image) achievementGroup.findActor("image");

        loadImage(imageRepository, urlBuilder.toString(), image, new ImageManager.Callback() {
            @Override
            public void loaded() {
                // Sizing waits for the load because the drawable's size is only known then: a
                // 128x128 drawable with multiplier 0.5 becomes 64x64.
                image.setSize(image.getDrawable().getMinWidth() * sizeMultiplier, image.getDrawable().getMinHeight() * sizeMultiplier);
                // Centers the image in its group: a 200-wide group and a 64-wide image give x =
                // 100 - 32 = 68.
                image.setPosition(achievementGroup.getWidth() / 2f - image.getWidth() / 2f, achievementGroup.getHeight() / 2f - image.getHeight() / 2f);
                if (callback != null) {
                    callback.loaded();
                }
            }
        });
    }

    /**
     * A linear scan of the flat list. When no id matches it returns the shared NULL_ACHIEVEMENT
     * object rather than null.
     */
    public AchievementModel getAchievement(int id) {
        for (AchievementModel achievement : getAchievements()) {
            if (achievement.getId() == id) {
                return achievement;
            }
        }
        return AchievementModel.NULL_ACHIEVEMENT;
    }

    public List<AchievementModel> getAchievements() {
        return allAchievements;
    }

    /**
     * Returns the live list held in the map, not a copy.
     */
    public List<AchievementModel> getAchievements(AchievementType achievementType) {
        return achivementListMap.get(achievementType);
    }

    public int getTotalAchievementCount() {
        return getAchievements().size();
    }

    public int getTotalAchievementCount(AchievementType achievementType) {
        return getAchievements(achievementType).size();
    }

    public int getCompletedAchievementCount() {
        int counter = 0;
        for (AchievementModel achievement : getAchievements()) {
            if (achievement.isCompleted()) {
                counter++;
            }
        }
        return counter;
    }

    public int getCompletedAchievementCount(AchievementType achievementType) {
        int counter = 0;
        for (AchievementModel achievement : getAchievements(achievementType)) {
            if (achievement.isCompleted()) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Sorts the achievement list so that completed achievements
     * will be at the end of the list
     */

    private void sortAchievements() {
        // Only the per-type lists are sorted; the flat list keeps the file order.
        for (Map.Entry<AchievementType, List<AchievementModel>> entry : achivementListMap.entrySet()) {
            Collections.sort(entry.getValue(), new AchievementComparator());
        }
    }

    /**
     * Each entry's progress and completion flag are written onto the model with the same id, and
     * then the type lists are re-sorted.
     */
    public void updateAchievements(List<UserProfileModel.Achievement> achievementModelList) {
        for (UserProfileModel.Achievement achievement : achievementModelList) {
            AchievementModel achievementModel = getAchievement(achievement.id);
            achievementModel.setProgress(achievement.progress);
            achievementModel.setCompleted(achievement.completed);
        }
        sortAchievements();
    }

    public static class AchievementComparator implements Comparator<AchievementModel> {
        @Override
        public int compare(AchievementModel lhs, AchievementModel rhs) {
            // Incomplete sorts before complete, and two entries with the same state compare equal,
            // so the stable Collections.sort keeps their relative order.
            return lhs.isCompleted() ?
                    (rhs.isCompleted() ? 0 : 1) :
                    (rhs.isCompleted() ? -1 : 0);
        }
    }
}
