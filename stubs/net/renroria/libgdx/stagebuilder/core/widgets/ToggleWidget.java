// Stand-in for the maker's screen library: a two-sided switch whose curtain a tap moves to the other side.
package net.renroria.libgdx.stagebuilder.core.widgets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

/**
 * Layout attributes: atlas, background and curtain (regions of the atlas).
 */
public class ToggleWidget extends WidgetGroup implements ICustomWidget {

    public interface ToggleListener {
        void widgetToggled(boolean curtainSideIsLeft);
    }

    private Image curtain;
    private boolean curtainSideIsLeft = true;
    private ToggleListener toggleListener;

    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper,
                      LocalizationService localizationService) {
        setSize(getWidth() * resolutionHelper.getSizeMultiplier(), getHeight() * resolutionHelper.getSizeMultiplier());
        TextureAtlas atlas = assets.getTextureAtlas(attributeMap.get("atlas"));
        Image background = new Image(atlas.findRegion(attributeMap.get("background")));
        background.setSize(getWidth(), getHeight());
        addActor(background);
        curtain = new Image(atlas.findRegion(attributeMap.get("curtain")));
        curtain.setSize(getWidth() / 2f, getHeight());
        addActor(curtain);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (curtainSideIsLeft) {
                    toggleToRight();
                } else {
                    toggleToLeft();
                }
            }
        });
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void toggleToLeft() {
        toggle(true);
    }

    public void toggleToRight() {
        toggle(false);
    }

    private void toggle(boolean left) {
        curtainSideIsLeft = left;
        curtain.setX(left ? 0 : getWidth() / 2f);
        if (toggleListener != null) {
            toggleListener.widgetToggled(left);
        }
    }
}
