// Stand-in for the maker's screen library: an actor the layout XML names by class, built from the layout's attributes.
package net.renroria.libgdx.stagebuilder.core;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

public interface ICustomWidget {
    void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper,
               LocalizationService localizationService);
}
