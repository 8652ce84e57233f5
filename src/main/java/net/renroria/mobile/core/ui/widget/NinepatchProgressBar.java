package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;
import net.renroria.mobile.core.ui.utils.UIWidgetsUtils;

/**
 * A progress bar with no known end: a nine-patch fill grows from its end caps to the full width
 * over "duration" seconds and starts again, over an optional nine-patch background.
 * Attributes: name, x, y, width, height, atlas, frame, bgFrame, np ("left,right,top,bottom"
 * splits), duration.
 */
public class NinepatchProgressBar extends Widget implements ICustomWidget {

    private NinePatchDrawable background;
    private NinePatchDrawable fill;
    private float duration = 1f;
    private float elapsed;

    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper,
                      LocalizationService localizationService) {
        UIWidgetsUtils.setBasicProperties(this, attributeMap, resolutionHelper.getPositionMultiplier());
        if (attributeMap.containsKey("duration")) {
            duration = Float.parseFloat(attributeMap.get("duration"));
        }
        int[] np = UIWidgetsUtils.getIntArrayFrom(attributeMap.get("np"), 4, 0, 1f);
        TextureAtlas atlas = assets.getTextureAtlas(attributeMap.get("atlas"));
        fill = createNinePatch(atlas, attributeMap.get("frame"), np, resolutionHelper.getSizeMultiplier());
        if (attributeMap.containsKey("bgFrame")) {
            background = createNinePatch(atlas, attributeMap.get("bgFrame"), np, resolutionHelper.getSizeMultiplier());
        }
    }

    private NinePatchDrawable createNinePatch(TextureAtlas atlas, String frame, int[] np, float sizeMultiplier) {
        NinePatchDrawable drawable = new NinePatchDrawable(new NinePatch(atlas.findRegion(frame), np[0], np[1], np[2], np[3]));
        drawable.setMinWidth(drawable.getMinWidth() * sizeMultiplier);
        drawable.setMinHeight(drawable.getMinHeight() * sizeMultiplier);
        return drawable;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            elapsed = (elapsed + delta) % duration;
        }
    }

    /**
     * Fill width for the current moment: the end caps at the start of a sweep, the full width at
     * its end.
     */
    private float getFillWidth() {
        float minWidth = Math.min(fill.getMinWidth(), getWidth());
        return minWidth + (getWidth() - minWidth) * (elapsed / duration);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        if (background != null) {
            background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        fill.draw(batch, getX(), getY(), getFillWidth(), getHeight());
    }
}
