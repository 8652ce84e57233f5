/*
 * Shows a spinning loading image over a TileWidget. build loads the image from the atlas frame
 * named in the attribute map, scales it by the resolution size multiplier, disables touch and
 * starts hidden. prepareSizeAndPosition copies the tile's size and its position shifted by the
 * game area position, centres the image, and remembers the tile. While the widget is visible, each
 * act turns the image 360 degrees per second and repeats that placement so the spinner keeps
 * following the tile.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

public class TileLoadingWidget extends WidgetGroup implements ICustomWidget {
    private Image loadingImage;
    private ResolutionHelper resolutionHelper;
    private TileWidget referenceActor;

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            // The rotation scales with delta, so at 60 frames per second each step is about 6
            // degrees.
            loadingImage.rotateBy(360 * delta);
            if (referenceActor != null) {
                prepareSizeAndPosition(referenceActor);
            }
        }
    }

    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper, LocalizationService localizationService) {
        setName(attributeMap.get("name"));

        String frame = attributeMap.get("frame");
        loadingImage = new Image(assets.getTextureAtlas(attributeMap.get("atlas")).findRegion(frame));
        loadingImage.setWidth(loadingImage.getWidth() * resolutionHelper.getSizeMultiplier());
        loadingImage.setHeight(loadingImage.getHeight() * resolutionHelper.getSizeMultiplier());

        addActor(loadingImage);

        // With touch disabled, this widget and its image are skipped in hit tests, so touches
        // reach the actors underneath.
        setTouchable(Touchable.disabled);

        this.resolutionHelper = resolutionHelper;

        hide();
    }

    public void prepareSizeAndPosition(TileWidget actor) {
        this.referenceActor = actor;
        setSize(actor.getWidth(), actor.getHeight());
        // The tile's coordinates are shifted by the game area position. For example, a tile at x
        // 120 with the game area at x 20 places this widget at x 100.
        setPosition(actor.getX() - resolutionHelper.getGameAreaPosition().x, actor.getY() - resolutionHelper.getGameAreaPosition().y);

        loadingImage.setX(getWidth() / 2 - loadingImage.getWidth() / 2);
        loadingImage.setY(getHeight() / 2 - loadingImage.getHeight() / 2);
        // Putting the origin at the image centre makes rotateBy spin the image in place instead of
        // swinging it around a corner.
        loadingImage.setOrigin(loadingImage.getWidth() / 2, loadingImage.getHeight() / 2);
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }
}
