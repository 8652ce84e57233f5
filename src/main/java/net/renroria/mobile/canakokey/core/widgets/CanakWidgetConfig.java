package net.renroria.mobile.canakokey.core.widgets;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;
import net.renroria.mobile.core.ui.widget.WidgetConfig;

/**
 * A layout placeholder that also hands its other attributes to code, as lengths scaled like
 * positions.
 */
public class CanakWidgetConfig extends WidgetConfig {

    private Map<String, String> attributes;
    private float positionMultiplier;

    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper,
                      LocalizationService localizationService) {
        super.build(attributeMap, assets, resolutionHelper, localizationService);
        attributes = attributeMap;
        positionMultiplier = resolutionHelper.getPositionMultiplier();
    }

    /**
     * For example, padRight="10" with a position multiplier of 1.5 gives 15. A missing attribute
     * throws.
     */
    public float getPositionMultFloat(String key) {
        return Float.parseFloat(attributes.get(key)) * positionMultiplier;
    }
}
