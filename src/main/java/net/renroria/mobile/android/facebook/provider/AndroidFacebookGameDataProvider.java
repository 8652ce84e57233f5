/*
 * Fetches a user's Facebook game score and achievements through the Graph API, each gated by its
 * own constructor flag. Both methods catch any exception and wrap it in their response object
 * instead of throwing. Callers must check the response for an error rather than rely on a try
 * block.
 */
package net.renroria.mobile.android.facebook.provider;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.common.model.AchievementModel;
import net.renroria.mobile.android.facebook.provider.response.AchievementsResponse;
import net.renroria.mobile.android.facebook.provider.response.ScoreResponse;
import net.renroria.mobile.android.log.Logger;

import org.json.JSONArray;

/**
 * Reads the user's Facebook game score and achievements. A disabled kind is not fetched and
 * answers successfully with nothing: score 0 and no achievements.
 */
public class AndroidFacebookGameDataProvider implements FacebookGameDataProviderInterface {

    private final Logger logger;
    private final boolean achievementsEnabled;
    private final boolean scoresEnabled;

    public AndroidFacebookGameDataProvider(Logger logger, boolean achievementsEnabled, boolean scoresEnabled) {
        this.logger = logger;
        this.achievementsEnabled = achievementsEnabled;
        this.scoresEnabled = scoresEnabled;
    }

    @Override
    public ScoreResponse getScore(AccessToken accessToken, String userId) {
        if (!scoresEnabled) {
            return new ScoreResponse(0);
        }
        try {
            // Only the first entry of the scores data is read. For example,
            // [{"score":1200},{"score":50}] gives 1200.
            JSONArray data = GraphApi.get(accessToken, userId + "/scores", GraphApi.fields("score")).getJSONArray("data");
            // No score entry means the user has not scored yet.
            return new ScoreResponse(data.length() > 0 ? data.getJSONObject(0).getInt("score") : 0);
        } catch (Exception e) {
            return new ScoreResponse(e);
        }
    }

    @Override
    public AchievementsResponse getAchievements(AccessToken accessToken, String userId) {
        if (!achievementsEnabled) {
            return new AchievementsResponse(Collections.<AchievementModel>emptyList());
        }
        try {
            // Each entry of data must hold data.achievement. For example,
            // {"data":{"achievement":{"id":"a1","title":"First win"}}} becomes an AchievementModel
            // with id a1 and title First win.
            JSONArray data = GraphApi.get(accessToken, userId + "/achievements", GraphApi.fields("data")).getJSONArray("data");
            List<AchievementModel> achievements = new ArrayList<AchievementModel>();
            for (int i = 0; i < data.length(); i++) {
                // getJSONObject throws when an entry lacks data or achievement, so one malformed
                // entry turns the whole result into an error instead of being skipped.
                achievements.add(new AchievementModel(data.getJSONObject(i).getJSONObject("data").getJSONObject("achievement")));
            }
            logger.d("Facebook achievements fetched : " + achievements.size());
            return new AchievementsResponse(achievements);
        } catch (Exception e) {
            return new AchievementsResponse(e);
        }
    }
}
