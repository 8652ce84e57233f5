/*
 * Turns a layout element into an actor that only holds a name and bounds scaled by the position
 * multiplier. It draws nothing of its own, and code reads its bounds to place other widgets.
 */
package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;
import net.renroria.mobile.core.ui.utils.UIWidgetsUtils;

/**
 * An invisible placeholder in a layout: code reads its bounds to place widgets it makes itself.
 */
public class WidgetConfig extends Actor implements ICustomWidget {

    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper,
                      LocalizationService localizationService) {
        UIWidgetsUtils.setBasicProperties(this, attributeMap, resolutionHelper.getPositionMultiplier());
        // Hit tests skip it, so touches go to the actors placed under it.
        setTouchable(Touchable.disabled);
    }
}
