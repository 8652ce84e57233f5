/*
 * Holds a score fetch result. On failure the score reads 0, so only isSuccessful tells that apart
 * from a real score of zero.
 */
package net.renroria.mobile.android.facebook.provider.response;

public class ScoreResponse extends FacebookResponse {
    private final int score;

    public ScoreResponse(int score) {
        super(null);
        this.score = score;
    }

    public ScoreResponse(Exception exception) {
        super(exception);
        this.score = 0;
    }

    public int getScore() {
        return score;
    }
}
