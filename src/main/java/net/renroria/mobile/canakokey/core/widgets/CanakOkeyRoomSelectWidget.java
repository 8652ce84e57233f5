/*
 * Wraps a LinearScroller that shows three actors, clips at its edges, and allows overscroll. build
 * stores the scaled size and overscroll from the attributes. initializeMenu builds the scroller
 * from the given actors and adds it as a child. setSelectedItem and getLinearScroller reach that
 * scroller afterwards.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;
import net.renroria.mobile.core.ui.widget.scroller.LinearScroller;

public class CanakOkeyRoomSelectWidget extends WidgetGroup implements ICustomWidget {

    /**
     * Each stays 0 when its attribute is absent; all three are scaled by the position multiplier.
     */
    private float width = 0, height = 0 , overscroll = 0;
    private Map<String, String> attributeMap;

    private LinearScroller linearScroller;


    @Override
    public void build(Map<String, String> valueMap, AssetsInterface assets,
                      ResolutionHelper resolutionHelper,
                      LocalizationService localizationService) {

        if (valueMap.get("width") != null) {
            width = Float.valueOf(valueMap.get("width"));
            width *= resolutionHelper.getPositionMultiplier();
        }

        if (valueMap.get("height") != null) {
            height = Float.valueOf(valueMap.get("height"));
            height *= resolutionHelper.getPositionMultiplier();
        }

        if (valueMap.get("overscroll") != null) {
            overscroll = Float.valueOf(valueMap.get("overscroll"));
            overscroll *= resolutionHelper.getPositionMultiplier();
        }

        // The map is kept for the name attribute that initializeMenu reads.
        this.attributeMap = valueMap;

    }

    /**
     * Must follow build, which supplies the size, the overscroll and the attribute map.
     */
    public LinearScroller initializeMenu(
            List<Actor> actorList) {
        // Create the builder object
        LinearScroller.LinearScrollerBuilder linearScrollerBuilder = new LinearScroller.LinearScrollerBuilder();

        // Add list of actors to builder.
        LinearScroller linearScroller = linearScrollerBuilder.actors(actorList)
                // Set the size of the widget.
                .size(width, height)

                .clipOnEdges(true)

                .overScroll(overscroll)

                .flingTime(0.1f)
                .velocityFactor(1)

                .visibleActorCount(3)

                // Build the object.
                .build();

        // The scroller and this wrapper both take the name attribute.
        linearScroller.setName(attributeMap.get("name"));
        this.linearScroller = linearScroller;
        this.setName(attributeMap.get("name"));
        this.addActor(linearScroller);

        return linearScroller;
    }

    public void setSelectedItem(String name)
    {
        // Scrolls to the child actor with this name. It needs initializeMenu to have run, or
        // linearScroller is null.
        linearScroller.scrollToActor(name);
    }

    public LinearScroller getLinearScroller() {
        // Returns null until initializeMenu has been called.
        return linearScroller;
    }

}
