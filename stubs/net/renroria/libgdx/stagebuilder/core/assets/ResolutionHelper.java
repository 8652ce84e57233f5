// Stand-in for the maker's screen library: scales layout units of the chosen resolution to the screen, centring the game area.
package net.renroria.libgdx.stagebuilder.core.assets;

import com.badlogic.gdx.math.Vector2;

public class ResolutionHelper {
    private final float screenWidth;
    private final float screenHeight;
    private final float multiplier;
    private final Vector2 gameAreaBounds;
    private final Vector2 gameAreaPosition;

    public ResolutionHelper(float screenWidth, float screenHeight, Vector2 layoutResolution) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        multiplier = Math.min(screenWidth / layoutResolution.x, screenHeight / layoutResolution.y);
        gameAreaBounds = new Vector2(layoutResolution.x * multiplier, layoutResolution.y * multiplier);
        gameAreaPosition = new Vector2((screenWidth - gameAreaBounds.x) / 2f, (screenHeight - gameAreaBounds.y) / 2f);
    }

    public float getPositionMultiplier() {
        return multiplier;
    }

    public float getSizeMultiplier() {
        return multiplier;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public Vector2 getGameAreaBounds() {
        return gameAreaBounds;
    }

    public Vector2 getGameAreaPosition() {
        return gameAreaPosition;
    }
}
