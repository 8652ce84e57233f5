/*
 * Draws a horizontal progress bar from a nine-patch atlas region and can grow it to a target
 * length over time. build reads the attributes first, then makes the nine-patch button that serves
 * as the bar, then places the widget. A caller sets the target as a 0..1 rate, either at once
 * through updateWidthWithoutAnimation or animated through updateWidthWithAnimation. In the
 * animated case start() resets the timer, and act() widens the bar each frame until it reaches the
 * target. progressBarMinLength, progressBarCompleteLength and duration are the state these methods
 * share.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

public class ProgressWidget extends WidgetGroup implements ICustomWidget {
    /**
     * Full bar length at rate 1, already scaled by the position multiplier.
     */
    private float progressBarLength;
    private TextButton progressBarNinePatch;
    private int ninePatchLeft;
    private int ninePatchRight;
    private float progressImagePaddingLeft;
    /**
     * Sum of the nine-patch splits; no bar width is ever set below this.
     */
    private float progressBarMinLength;
    private String atlasName;
    private String progressImageFrame;
    private float duration = 0;
    private boolean active = false;
    private float completeDuration = 1;
    /**
     * Target width for the current update, derived from progressBarLength and a rate.
     */
    private float progressBarCompleteLength;
    private boolean alignRight = false;
    private String fontName;
    private float initialCompleteDuration;

    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assetsInterface, ResolutionHelper resolutionHelper, LocalizationService localizationService) {
        float sizeMultiplier = resolutionHelper.getSizeMultiplier();
        float positionMultiplier = resolutionHelper.getPositionMultiplier();

        // Must run first, because prepareNinePatch reads the atlas, frame, splits and font that it
        // stores.
        readConfiguration(attributeMap, positionMultiplier);
        prepareNinePatch(assetsInterface, sizeMultiplier);

        setName(attributeMap.get("name"));
        final float x = Float.valueOf(attributeMap.get("x")) * positionMultiplier;
        final float y = Float.valueOf(attributeMap.get("y")) * positionMultiplier;
        setPosition(x, y);
        addActor(progressBarNinePatch);
    }

    private void prepareNinePatch(AssetsInterface assets, float sizeMultiplier) {
        TextureAtlas textureAtlas = assets.getTextureAtlas(atlasName);

        TextureAtlas.AtlasRegion maskTextureRegion = textureAtlas.findRegion(progressImageFrame);

        // region width must be bigger than sum of left and right splits of nine patch.
        if (ninePatchLeft + ninePatchRight >= maskTextureRegion.getRegionWidth()) {
            ninePatchLeft = Math.max((maskTextureRegion.getRegionWidth() / 2) - 2, 0);
            ninePatchRight = ninePatchLeft;
        }

        progressBarMinLength = ninePatchLeft + ninePatchRight;

        // Top and bottom splits are zero, so the patch only stretches horizontally.
        NinePatch textureNinePatch = new NinePatch(maskTextureRegion, ninePatchLeft, ninePatchRight, 0, 0);
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(textureNinePatch);
        ninePatchDrawable.setMinWidth(ninePatchDrawable.getMinWidth() * sizeMultiplier);
        ninePatchDrawable.setMinHeight(ninePatchDrawable.getMinHeight() * sizeMultiplier);

        // The same drawable is used for up, down and checked, so the bar looks the same in every
        // button state.
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(ninePatchDrawable, ninePatchDrawable, ninePatchDrawable, assets.getFont(fontName));

        // The button has empty text and only serves as a resizable holder for the nine-patch; it
        // starts at the minimum width.
        progressBarNinePatch = new TextButton("", buttonStyle);
        progressBarNinePatch.setWidth(progressBarMinLength);
        progressBarNinePatch.setHeight(maskTextureRegion.originalHeight * sizeMultiplier);
        progressBarNinePatch.setX(progressImagePaddingLeft);
    }

    /**
     * Lengths, splits and padding are scaled by the position multiplier, and the splits are
     * truncated to whole pixels. duration stays unscaled because it is a time in seconds. A
     * missing numeric attribute makes Float.valueOf throw, while a missing alignRight parses as
     * false.
     */
    private void readConfiguration(Map<String, String> attributeMap, float positionMultiplier) {
        atlasName = attributeMap.get("atlas");
        progressBarLength = Float.valueOf(attributeMap.get("progressBarLength")) * positionMultiplier;
        progressImageFrame = attributeMap.get("progressImageFrame");
        ninePatchLeft = (int) (Float.valueOf(attributeMap.get("ninePatchLeft")) * positionMultiplier);
        ninePatchRight = (int) (Float.valueOf(attributeMap.get("ninePatchRight")) * positionMultiplier);
        progressImagePaddingLeft = Float.valueOf(attributeMap.get("progressImagePaddingLeft")) * positionMultiplier;
        completeDuration = Float.valueOf(attributeMap.get("duration"));
        alignRight = Boolean.parseBoolean(attributeMap.get("alignRight"));
        fontName = attributeMap.get("fontName");

        // Kept so that start() can restore the configured duration.
        initialCompleteDuration = completeDuration;
    }

    /**
     * Rates above 1 are capped, and low or negative rates end at the minimum length. The bar drops
     * back to the minimum width and then grows through act().
     */
    public void updateWidthWithAnimation(float rate) {
        if (rate > 1) {
            rate = 1;
        }
        progressBarNinePatch.setWidth(progressBarMinLength);
        setProgressBarCompleteLength(rate);
        start();
    }

    /**
     * Sets the final width straight away, with no timer involved.
     */
    public void updateWidthWithoutAnimation(float rate) {
        if (rate > 1) {
            rate = 1;
        }
        setProgressBarCompleteLength(rate);
        progressBarNinePatch.setWidth(progressBarCompleteLength);

        if (alignRight) {
            // With right alignment the bar's right edge sits at the widget origin, so it grows to
            // the left. This replaces the left padding set in prepareNinePatch.
            progressBarNinePatch.setX(-progressBarNinePatch.getWidth());
        }
    }

    /**
     * For example, a length of 400 at rate 0.5 gives 200, while rate 0.01 gives 4, which is raised
     * to a minimum of 16.
     */
    private void setProgressBarCompleteLength(float rate) {
        progressBarCompleteLength = progressBarLength * rate;
        if (progressBarCompleteLength < progressBarMinLength) {
            progressBarCompleteLength = progressBarMinLength;
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Time only advances while the widget is visible and an animation is running.
        if (isVisible() && isActive()) {
            duration += delta;
            addProgress();
        }
    }

    private void addProgress() {
        // The width grows linearly and reaches the target when duration equals completeDuration.
        // For example, a target of 200 with a duration of 2 s gives 50 after 0.5 s. The result is
        // clamped to the range from min to target.
        float width = duration * progressBarCompleteLength / completeDuration;
        if (width < progressBarMinLength) {
            width = progressBarMinLength;
        }
        if (width > progressBarCompleteLength) {
            width = progressBarCompleteLength;
        }
        progressBarNinePatch.setWidth(width);

        if (alignRight) {
            progressBarNinePatch.setX(-progressBarNinePatch.getWidth());
        }

        // Stops the animation once the target width is reached, so later frames leave the width
        // unchanged.
        if (progressBarNinePatch.getWidth() >= progressBarCompleteLength) {
            setActive(false);
        }
    }

    public void start() {
        duration = 0;
        completeDuration = initialCompleteDuration;
        setActive(true);
        // The null check lets start() be called before build has created the bar.
        if (progressBarNinePatch != null) {
            progressBarNinePatch.setVisible(true);
            progressBarNinePatch.setColor(Color.WHITE);
        }
    }
}
