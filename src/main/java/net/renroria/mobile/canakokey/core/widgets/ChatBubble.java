/*
 * Shows queued chat messages one at a time as an animated nine-patch text bubble. build reads the
 * frame image, its stretch insets, the positioning flags and the wrapping limits from layout
 * attributes. displayMessage only queues text. act takes the next message once the previous bubble
 * child has removed itself, repositions the group and starts the pop-in animation. The bubble
 * child's fixed name is the marker act uses to tell whether a bubble is still showing.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;
import net.renroria.mobile.android.util.TextUtils;

public class ChatBubble extends WidgetGroup implements ICustomWidget {

    private AssetsInterface assets;

    private TextButton.TextButtonStyle style;
    private boolean adjustX;
    private boolean adjustY;
    private float originalX;
    private float originalY;
    private boolean adjustTop;
    /**
     * The list is synchronized, and messages are removed from its head, so they show in the order
     * they were added.
     */
    private List<String> messages = Collections.synchronizedList(new LinkedList<String>());
    private int maxRowCount;
    private int wrapCharCount;


    @Override
    public void build(Map<String, String> attributes, AssetsInterface assets, ResolutionHelper resolutionHelper, LocalizationService localizationService) {
        this.assets = assets;

        String atlas = attributes.get("atlas");
        String image = attributes.get("frame");
        int left;
        int right;
        int top;
        int bottom;

        float sizeMultiplier = resolutionHelper.getPositionMultiplier();

        // The four inset attributes must be present and numeric, because Float.valueOf throws on
        // null or malformed text and nothing here catches it.
        left = (int) (Float.valueOf(attributes.get("left")) * sizeMultiplier);
        right = (int) (Float.valueOf(attributes.get("right")) * sizeMultiplier);
        top = (int) (Float.valueOf(attributes.get("top")) * sizeMultiplier);
        bottom = (int) (Float.valueOf(attributes.get("bottom")) * sizeMultiplier);

        //Normalize
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(assets.getTextureAtlas(atlas).findRegion(image));
        // If either horizontal inset exceeds half the region width, both are clamped to half minus
        // 2. For example, a 40px wide frame with left 30 gets left and right 18, which leaves a
        // 4px stretchable middle column.
        if (left > textureRegionDrawable.getMinWidth() / 2 || right > textureRegionDrawable.getMinWidth() / 2) {
            left = (int) (textureRegionDrawable.getMinWidth() / 2) - 2;
            right = (int) (textureRegionDrawable.getMinWidth() / 2) - 2;
        }

        // The vertical insets follow the same rule against half the region height.
        if (top > textureRegionDrawable.getMinHeight() / 2 || bottom > textureRegionDrawable.getMinHeight() / 2) {
            top = (int) (textureRegionDrawable.getMinHeight() / 2) - 2;
            bottom = (int) (textureRegionDrawable.getMinHeight() / 2) - 2;
        }

        // Boolean.valueOf returns false for a missing attribute, so each positioning adjustment is
        // off unless it is set to true.
        adjustX = Boolean.valueOf(attributes.get("adjustX"));
        adjustY = Boolean.valueOf(attributes.get("adjustY"));
        adjustTop = Boolean.valueOf(attributes.get("adjustTop"));

        NinePatch patch = new NinePatch(assets.getTextureAtlas(atlas).findRegion(image), left, right, top, bottom);
        NinePatchDrawable drawable = new NinePatchDrawable(patch);

        // The same drawable is used for the up, down and checked states. The font is fixed here
        // and is not read from an attribute.
        style = new TextButton.TextButtonStyle(drawable, drawable, drawable, assets.getFont("22pt_medium.fnt"));
        style.fontColor = Color.BLACK;

        setName(attributes.get("name"));

        float positionMultiplier = resolutionHelper.getPositionMultiplier();
        // The position is stored unscaled by the bubble, so that every new message can start from
        // it. Both x and y must be present.
        originalX = Float.valueOf(attributes.get("x")) * positionMultiplier;
        originalY = Float.valueOf(attributes.get("y")) * positionMultiplier;

        // Integer.valueOf also throws NumberFormatException for a null value, so a missing
        // attribute falls back to 25 as well.
        try {
            wrapCharCount = Integer.valueOf(attributes.get("wrap_char_count"));
        } catch (NumberFormatException f) {
            wrapCharCount = 25;
            Gdx.app.log("CanakOkey", "invalid wrap_char_count, using default value " + wrapCharCount);
        }

        try {
            maxRowCount = Integer.valueOf(attributes.get("max_row_count"));
        } catch (NumberFormatException f) {
            maxRowCount = 3;
            Gdx.app.log("CanakOkey", "invalid max_row_count, using default value " + maxRowCount);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // A new message starts only when no child named _chatbubble_widget_name exists, which is
        // after the previous bubble's removeActor step. At most one message is taken per frame.
        if (messages.size() > 0 && findActor("_chatbubble_widget_name") == null) {
            String message = messages.remove(0);
            adjustChatBubble(message);
            startAnimation(message);
        }
    }

    public void resetPosition() {
        setX(originalX);
        setY(originalY);
    }

    public void displayMessage(String message) {
        messages.add(message);
    }

    /**
     * Builds a separate TextButton with the same wrapped text only to measure it. The group is
     * then shifted so that the bubble grows from a chosen edge.
     */
    private void adjustChatBubble(String text) {
        String wrappedText = TextUtils.wrapTextAndTrimRow(text, getWrapCharCount(), getMaxRowCount());
        TextButton textButton = new TextButton(wrappedText, style);

        resetPosition();
        float x = getX();
        float y = getY();

        if(adjustX) {
            // Moving left by the extra width keeps the bubble's right edge where the group's right
            // edge was. For example, with group width 100 and bubble width 160, x moves 60 to the
            // left.
            x -= textButton.getWidth() - getWidth();
        }
        if(adjustY) {
            // With adjustTop, the group moves down by the extra height so the bubble's top stays
            // in place; otherwise it moves up by the same amount.
            if(adjustTop) {
                y -= textButton.getHeight() - getHeight();
            } else {
                y += textButton.getHeight() - getHeight();
            }
        }

        setPosition(x, y);
    }

    /**
     * Wraps the text with the same limits as adjustChatBubble, so the size matches the one that
     * was measured. The method is public, so a direct call skips both the queue and the
     * repositioning.
     */
    public void startAnimation(String text) {
        String wrappedText = TextUtils.wrapTextAndTrimRow(text, wrapCharCount, maxRowCount);
        TextButton textButton = new TextButton(wrappedText, style);
        addActor(textButton);

        float width = textButton.getWidth();
        float height = textButton.getHeight();

        textButton.setName("_chatbubble_widget_name");
        // The bubble snaps to 110% size, springs back to its natural size over 0.5 s, waits 3 s
        // and then removes itself, which lets act take the next message.
        textButton.addAction(Actions.sequence(Actions.sizeTo(width * 1.1f, height * 1.1f), Actions.sizeTo(width, height, 0.5f, Interpolation.elasticOut),
                        Actions.delay(3), Actions.removeActor(textButton)));
    }

    public int getWrapCharCount() {
        return wrapCharCount;
    }

    public int getMaxRowCount() {
        return maxRowCount;
    }
}
