/*
 * Caches built view groups by name, so StageBuilder builds each layout once and later requests get
 * the same Group instance. The fromPool array works as an out-parameter telling the caller whether
 * the group came from the cache. A failed build is logged and returns null without being cached,
 * so the next call tries again.
 */
package net.renroria.mobile.canakokey.core.util;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.mobile.android.log.Logger;

public class LayoutViewManager {
    private final Map<String, Group> views;
    private Logger logger;

    public LayoutViewManager(final Logger logger) {
        this.logger = logger;
        views = new HashMap<String, Group>();
    }

    public Group buildGroup(String viewName, StageBuilder stageBuilder) {
        final boolean[] fromPool = {false};
        return buildGroup(viewName, stageBuilder, fromPool);
    }

    public Group buildGroup(String viewName, StageBuilder stageBuilder, final boolean[] fromPool) {
        Group view = null;

        if (views.containsKey(viewName)) {
            view = views.get(viewName);
            fromPool[0] = true;
        } else {
            try {
                view = stageBuilder.buildGroup(viewName);
            } catch (Exception e) {
                logger.e("Error while building: " + viewName, e);
                return null;
            }

            views.put(viewName, view);
            fromPool[0] = false;
        }
        return view;
    }
}
