/*
 * Holds a ring-style menu sized from layout attributes scaled by the resolution helper. build
 * stores width, height and drag tolerance, and must run before initializeMenu, which creates the
 * RingMenu from those values, adds it as a child and keeps it for getRingMenu.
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
import net.renroria.mobile.core.ui.widget.scroller.RingMenu;

public class CanakOkeyTableSelectWidget extends WidgetGroup implements ICustomWidget {
    /**
     * Each of these stays 0 when its attribute is absent. build stores them already multiplied by
     * the position multiplier, so a width of 100 at multiplier 1.5 becomes 150.
     */
    private float width = 0;
    private float height = 0;
    private float dragTolerance = 0;

    private Map<String, String> attributeMap;
    private RingMenu ringMenu;

    @Override
    public void build(Map<String, String> attributes, AssetsInterface assets, ResolutionHelper resolutionHelper, LocalizationService localizationService) {

        if (attributes.get("width") != null) {
            width = Float.valueOf(attributes.get("width"));
            width *= resolutionHelper.getPositionMultiplier();
        }

        if (attributes.get("height") != null) {
            height = Float.valueOf(attributes.get("height"));
            height *= resolutionHelper.getPositionMultiplier();
        }

        if (attributes.get("dragTolerance") != null) {
            dragTolerance = Float.valueOf(attributes.get("dragTolerance"));
            dragTolerance *= resolutionHelper.getPositionMultiplier();
        }

        this.attributeMap = attributes;
    }

    /**
     * Each call adds another RingMenu child, and getRingMenu returns only the most recent one.
     * getRingMenu returns null until this has been called once.
     */
    public RingMenu initializeMenu(List<Actor> actorList) {
        RingMenu ringMenu = new RingMenu(actorList, width, height);
        ringMenu.setDragTolerance(dragTolerance);
        ringMenu.setSettleDuration(0.2f);
        ringMenu.setBrowseType(RingMenu.BrowseType.DRAG_DIRECTION);
        addActor(ringMenu);

        this.ringMenu = ringMenu;
        return ringMenu;
    }

    public RingMenu getRingMenu() {
        return ringMenu;
    }
}
