/*
 * Plays a six-frame broken clay animation once after a delay, then leaves a static text frame in
 * its place. build loads the frames from BoardScreen.atlas, reads positions scaled by the position
 * multiplier, and hides the widget. show makes it visible and restarts the clock. draw advances
 * the clock and chooses which image to draw.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

public class BrokenClayAnimation extends WidgetGroup implements ICustomWidget {
    private float elapsedTime = 0;
    /**
     * The delay uses the same units as elapsedTime. draw sets it to 0 after the first wait, so any
     * later show plays with no wait.
     */
    private float animationDelay = 25;
    private float animationDuration = 50;

    private static final String[] animationFrames = new String[]{"brokenClay1", "brokenClay2", "brokenClay3", "brokenClay4", "brokenClay5", "brokenClay6"};

    private Animation animation;
    private TextureRegion lastFrame;

    private float textX;
    private float textY;

    @Override
    public void build(Map<String, String> valueMap, AssetsInterface assets, ResolutionHelper resolutionHelper, LocalizationService localizationService) {
        TextureAtlas atlas = assets.getTextureAtlas("BoardScreen.atlas");
        Array<TextureAtlas.AtlasRegion> regions = new Array<TextureAtlas.AtlasRegion>(6);
        for (String frame : animationFrames) {
            regions.add(atlas.findRegion(frame));
        }
        // Each frame lasts 50 / 6 ≈ 8.33 units, so the six frames together fill the whole
        // animation duration.
        animation = new Animation(animationDuration / animationFrames.length, regions);
        lastFrame = atlas.findRegion(valueMap.get("textFrame"));
        try {
            float x = Float.parseFloat(valueMap.get("x"));
            float y = Float.parseFloat(valueMap.get("y"));
            x *= resolutionHelper.getPositionMultiplier();
            y *= resolutionHelper.getPositionMultiplier();
            this.setPosition(x, y);

            textX = Float.parseFloat(valueMap.get("textX"));
            textY = Float.parseFloat(valueMap.get("textY"));
            textX *= resolutionHelper.getPositionMultiplier();
            textY *= resolutionHelper.getPositionMultiplier();
        } catch (Exception e) {

        }
        // Stays hidden until show is called, so draw is not reached before then.
        setVisible(false);
    }

    public void show() {
        this.setVisible(true);
        elapsedTime = 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Time advances by the draw call's second argument on every frame
        elapsedTime += parentAlpha;

        // The first phase waits until elapsedTime passes the delay. Then the delay is cleared and
        // the clock restarts at 0, so the animation begins on its first frame.
        if ((animationDelay == 0) || (elapsedTime > animationDelay)) {
            if (animationDelay > 0) {
                animationDelay = 0;
                elapsedTime = 0;
            }
            // Past the duration only the text frame is drawn, at textX/textY and not at the widget
            // position. Before that, e.g. at elapsedTime 20, the else branch shows frame index 2,
            // brokenClay3.
            if (elapsedTime > animationDuration) {
                batch.draw(lastFrame, textX, textY);
            } else {
                TextureRegion currentFrame = (TextureRegion) animation.getKeyFrame(elapsedTime, true);
                batch.draw(currentFrame, this.getX(), this.getY());
            }
        }
    }
}
