/*
 * Shows queued text alerts one at a time as a nine-patch button that slides in from the left,
 * waits, and slides back out. build reads layout values from the stage builder's attribute map and
 * scales them with the resolution helper. showAlert only queues a message. act takes the next
 * message once no button named alertWidget_textbutton is a child, so alerts never overlap. That
 * child name is the link between act and startAnimation, and both must use the same string.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;
import net.renroria.mobile.canakokey.core.util.CanakUtils;

public class AlertWidget extends WidgetGroup implements ICustomWidget {
    /**
     * Synchronized list, so adds from showAlert and removals in act each lock it; the head of the
     * list is the next alert to be shown.
     */
    private List<String> messages = Collections.synchronizedList(new LinkedList<String>());
    private TextButton.TextButtonStyle style;
    private ResolutionHelper resolutionHelper;
    private int height;
    private float yPosition;
    private float paddingBottom;
    private float paddingRight;

    @Override
    public void build(Map<String, String> valueMap, AssetsInterface assets, ResolutionHelper resolutionHelper, LocalizationService localizationService) {
        this.resolutionHelper = resolutionHelper;
        String atlasName = valueMap.get("atlas");
        String imageName = valueMap.get("frame");

        float sizeMultiplier = resolutionHelper.getSizeMultiplier();
        // The ratio passed for the nine-patch insets is the position multiplier divided by the
        // size multiplier, e.g. 2 / 1.5 ≈ 1.33.
        float nPatchPositionMultiplier = resolutionHelper.getPositionMultiplier() / sizeMultiplier;
        int left = CanakUtils.getIntValue(valueMap, "left", nPatchPositionMultiplier);
        int right = CanakUtils.getIntValue(valueMap, "right", nPatchPositionMultiplier);
        int top = CanakUtils.getIntValue(valueMap, "top", nPatchPositionMultiplier);
        int bottom = CanakUtils.getIntValue(valueMap, "bottom", nPatchPositionMultiplier);

        height = CanakUtils.getIntValue(valueMap, "height", resolutionHelper.getPositionMultiplier());
        // The vertical position is shifted by the game area's y origin, so alerts are placed
        // relative to the game area and not the screen edge.
        yPosition = CanakUtils.getIntValue(valueMap, "yPosition", resolutionHelper.getPositionMultiplier()) + resolutionHelper.getGameAreaPosition().y;
        // If reading either padding fails, the message is logged and any padding not yet read
        // keeps its field default of 0.
        try {
            paddingBottom = CanakUtils.getIntValue(valueMap, "paddingBottom", resolutionHelper.getPositionMultiplier());
            paddingRight = CanakUtils.getIntValue(valueMap, "paddingRight", resolutionHelper.getPositionMultiplier());
        } catch (Exception e) {
            Gdx.app.log("AlertWidget", "Alert widget padding is not set. using default value 0");
        }
        String fontName = valueMap.get("fontName");
        TextureAtlas textureAtlas = assets.getTextureAtlas(atlasName);
        TextureAtlas.AtlasRegion region = textureAtlas.findRegion(imageName);
        top *= height / region.originalHeight;
        bottom *= height / region.originalHeight;
        NinePatch patch = new NinePatch(region, left, right, top, bottom);
        NinePatchDrawable drawable = new NinePatchDrawable(patch);

        // The minimum size is multiplied by the size multiplier, so the frame scales with the
        // other sized assets on the stage.
        drawable.setMinWidth(drawable.getMinWidth() * sizeMultiplier);
        drawable.setMinHeight(drawable.getMinHeight() * sizeMultiplier);
        // One drawable serves the up, down and checked states, so the alert looks the same in
        // every state.
        style = new TextButton.TextButtonStyle(drawable, drawable, drawable, assets.getFont(fontName));
        setName(valueMap.get("name"));
        // The zIndex attribute must be present and numeric; otherwise Integer.valueOf throws
        // NumberFormatException.
        setZIndex(Integer.valueOf(valueMap.get("zIndex")));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The named child exists only while an alert is animating, so this check serializes the
        // queue and takes at most one message per frame.
        if (messages.size() > 0 && this.findActor("alertWidget_textbutton") == null) {
            String message = messages.remove(0);
            startAnimation(message);
        }
    }

    public void showAlert(String message) {
        messages.add(message);
    }

    public void startAnimation(String alert) {
        TextButton textButton = new TextButton(alert, style);
        textButton.setName("alertWidget_textbutton");
        textButton.setY(yPosition);
        textButton.padBottom(paddingBottom);
        float width = textButton.getWidth();
        // The start x is minus the button width minus the game area x, placing the button fully
        // off the left edge; e.g. width 200 and game x 40 give -240.
        float offset = textButton.getWidth() + resolutionHelper.getGameAreaPosition().x;
        textButton.setX(-offset);
        textButton.setHeight(height);
        addActor(textButton);
        // Slides right by its own width in 0.3 s, holds for 2 s, slides back, then removes itself,
        // which clears the name check in act so the next message can start.
        textButton.addAction(Actions.sequence(
                Actions.moveBy(width, 0f, 0.3f),
                Actions.delay(2f),
                Actions.moveBy(-width, 0f, 0.3f),
                Actions.removeActor(textButton)
        ));
    }
}
