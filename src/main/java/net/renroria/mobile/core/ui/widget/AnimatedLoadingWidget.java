/*
 * Covers the screen with a centred looping frame sequence and a text line below it. act adds the
 * time spent visible, in milliseconds, and hides the group once that reaches the timeout. Only
 * setTimeout resets the count, so it has to be called before each showing; with the timeout still
 * 0 the group hides on its first visible act.
 */
package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;

/**
 * A full-screen group that swallows touches while it shows a looping sprite with a text under it.
 * It hides itself once it has been visible for the timeout.
 */
public class AnimatedLoadingWidget extends Group {

    private SequentialImage animation;
    private Label label;
    private long timeout;
    private float visibleMillis;

    public AnimatedLoadingWidget(AnimatedLoadingWidgetStyle style, AssetsInterface assets, ResolutionHelper resolutionHelper) {
        // The group takes the screen size so it centres its children on the screen.
        setSize(resolutionHelper.getScreenWidth(), resolutionHelper.getScreenHeight());

        SequentialImage.SequentialImageStyle imageStyle = new SequentialImage.SequentialImageStyle();
        imageStyle.images = assets.getTextureAtlas(style.atlasName).findRegions(style.spriteName);
        imageStyle.frameDuration = style.frameDuration;
        // Only the frame size is scaled; the position is set below from the group's size.
        imageStyle.sizeMult = resolutionHelper.getSizeMultiplier();
        imageStyle.isLoop = true;
        // No listener is given, since a looping sequence never reports an end.
        animation = new SequentialImage(imageStyle, null);
        animation.setPosition(getWidth() / 2f - animation.getWidth() / 2f, getHeight() / 2f - animation.getHeight() / 2f);
        addActor(animation);

        label = new Label("", new Label.LabelStyle(assets.getFont(style.fontName), Color.WHITE));
        label.setAlignment(Align.center);
        label.setWidth(getWidth());
        // The label's top edge sits at the bottom of the animation.
        label.setY(animation.getY() - label.getHeight());
        addActor(label);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            // delta is in seconds, so a 0.016 s frame adds 16 ms.
            visibleMillis += delta * 1000f;
            if (visibleMillis >= timeout) {
                setVisible(false);
            }
        }
    }

    /**
     * Milliseconds the widget stays up from now.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
        visibleMillis = 0;
    }

    public void setText(String text) {
        label.setText(text);
        // The height follows the new text so the label's top stays at the bottom of the animation
        // when the text changes its number of lines.
        label.setHeight(label.getPrefHeight());
        label.setY(animation.getY() - label.getHeight());
    }

    public static class AnimatedLoadingWidgetStyle {
        public String atlasName;
        public String spriteName;
        public String fontName;
        /**
         * Milliseconds each sprite frame is shown.
         */
        public int frameDuration;
    }
}
