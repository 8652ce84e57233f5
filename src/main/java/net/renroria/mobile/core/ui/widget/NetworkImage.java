/*
 * Wraps a single scene2d Image inside a widget group that the stage builder creates from
 * attributes. build reads an optional atlas frame, turns it into a plain or nine-patch drawable
 * with an optional tint, and shows it as the default picture. The image is named from a counter
 * shared by all instances, so each one gets its own identifier. Size and color changes on the
 * group are copied to the inner image, and setDefaultDrawable reapplies the stored default
 * picture.
 */
package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;
import net.renroria.mobile.core.ui.utils.UIWidgetsUtils;

public class NetworkImage extends WidgetGroup implements ICustomWidget {

    /**
     * Shared by all instances and raised once per build, which gives the names networkImageId_0,
     * networkImageId_1 and so on in build order.
     */
    private static int counter = 0;

    private Image img;

    private Drawable defaultDrawable;
    private Color defaultFrameTintColor;

    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper,
                      LocalizationService localizationService) {
        float posMultip = resolutionHelper.getPositionMultiplier();
        UIWidgetsUtils.setBasicProperties(this, attributeMap, posMultip);

        int[] np = null;

        // Without an atlas key, defaultDrawable stays null, the tint attribute is never read, and
        // the image starts with no drawable.
        if (attributeMap.containsKey("atlas")) {
            String atlasKey = attributeMap.get("atlas");
            String defaultFrame = attributeMap.get("defaultFrame");

            if (attributeMap.containsKey("np")) {
                np = UIWidgetsUtils.getIntArrayFrom(attributeMap.get("np"), 4, 0, posMultip);
            }

            if (attributeMap.containsKey("defaultFrameTintColor")) {
                defaultFrameTintColor = Color.valueOf(attributeMap.get("defaultFrameTintColor"));
            }

            TextureAtlas atlas = assets.getTextureAtlas(atlasKey);
            // The np values go to NinePatch in left, right, top, bottom order, so only the middle
            // of the frame stretches; without them the whole region is drawn as one stretched
            // texture.
            if (np == null) {
                defaultDrawable = new TextureRegionDrawable(new TextureAtlas.AtlasRegion(atlas.findRegion(defaultFrame)));
                if (defaultFrameTintColor != null) {
                    defaultDrawable = ((TextureRegionDrawable) defaultDrawable).tint(defaultFrameTintColor);
                }
            } else {
                defaultDrawable = new NinePatchDrawable(new NinePatch(atlas.findRegion(defaultFrame), np[0], np[1], np[2], np[3]));
                if (defaultFrameTintColor != null) {
                    defaultDrawable = ((NinePatchDrawable) defaultDrawable).tint(defaultFrameTintColor);
                }
            }
        }


        img = new Image();
        img.setSize(getWidth(), getHeight());
        setIdentifier("networkImageId_" + counter);
        counter++;

        if (defaultDrawable != null) {
            img.setDrawable(defaultDrawable);
        }

        addActor(img);
    }

    public String getIdentifier() {
        return img.getName();
    }

    public void setIdentifier(String identifier) {
        img.setName(identifier);
    }

    public void setDefaultDrawable() {
        img.setDrawable(defaultDrawable);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // sizeChanged can run before build has created img, for example when the group's size is
        // set first, so the null check is needed.
        if (img != null) {
            img.setSize(getWidth(), getHeight());
        }
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        img.setColor(color);
    }
}
