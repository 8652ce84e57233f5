/*
 * Reads a user's game score and achievements with a Facebook access token; each result comes back
 * as a response that may instead carry the failure.
 */
package net.renroria.mobile.android.facebook.provider;

import com.facebook.AccessToken;

import net.renroria.mobile.android.facebook.provider.response.AchievementsResponse;
import net.renroria.mobile.android.facebook.provider.response.ScoreResponse;

public interface FacebookGameDataProviderInterface {
    ScoreResponse getScore(AccessToken accessToken, String userId);

    AchievementsResponse getAchievements(AccessToken accessToken, String userId);
}
