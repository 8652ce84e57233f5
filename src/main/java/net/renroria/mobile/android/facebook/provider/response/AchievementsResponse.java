/*
 * Wraps an achievements fetch. The list constructor marks success by passing no exception to the
 * base class, while the exception constructor leaves the list null, so callers check isSuccessful
 * before reading getAchievements.
 */
package net.renroria.mobile.android.facebook.provider.response;

import java.util.List;

import net.renroria.mobile.android.common.model.AchievementModel;

public class AchievementsResponse extends FacebookResponse {
    private final List<AchievementModel> achievements;

    public AchievementsResponse(List<AchievementModel> achievements) {
        super(null);
        this.achievements = achievements;
    }

    public AchievementsResponse(Exception exception) {
        super(exception);
        this.achievements = null;
    }

    public List<AchievementModel> getAchievements() {
        return achievements;
    }
}
