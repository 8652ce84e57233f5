/*
 * Holds the state of a carousel-style widget group that the stage builder can create as a custom
 * widget. The state covers lists of actors with matching positional factors and z-indexes,
 * touch-down and drag positions, the selected item and its slot, a touchable rectangle, and tuning
 * values for sensitivity, animation, looping and ordering. The constructor gives every field a
 * known starting value, and build accepts the stage-builder attributes without changing any of
 * that state.
 */
package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

public class CarouselWidget extends WidgetGroup implements ICustomWidget {

    private List<Actor> backStageList;
    private List<Actor> actorList;
    private List<Float> dynamicPositionalFactors;
    private List<Integer> zIndexes;

    private float touchDownPoint;
    private float touchDragPoint;
    private int moveSteps;
    private int selectedItemIndex;
    private int positionIndexForSelected;

    private float touchableX;
    private float touchableY;
    private float touchableWidth;
    private float touchableHeight;

    private float touchSensitivity;
    private float dragDistanceBeforeTouchUp;
    private float animateCoefficient;

    private boolean reverseOrder;
    private boolean loop;
    private String firstActorName;
    private String lastActorName;

    private boolean isReceivingTouch;
    private int firstActorIndex;

    /**
     * Starts with empty lists and zeroed positions, indexes and touchable area, a sensitivity of
     * 0.05 and an animation coefficient of 0.5, with looping on and reverse order off.
     */
    public CarouselWidget() {
        backStageList = new ArrayList<Actor>();
        actorList = new ArrayList<Actor>();
        dynamicPositionalFactors = new ArrayList<Float>();
        zIndexes = new ArrayList<Integer>();

        touchDownPoint = 0.0f;
        touchDragPoint = 0.0f;
        moveSteps = 0;
        selectedItemIndex = 0;
        positionIndexForSelected = 0;

        touchableX = 0.0f;
        touchableY = 0.0f;
        touchableWidth = 0.0f;
        touchableHeight = 0.0f;

        touchSensitivity = 0.05f;
        dragDistanceBeforeTouchUp = 0.0f;
        animateCoefficient = 0.5f;

        reverseOrder = false;
        loop = true;
        firstActorName = "";
        lastActorName = "";

        isReceivingTouch = false;
        firstActorIndex = 0;
    }

    /**
     * Leaves the constructor defaults in place whatever attributes are passed.
     */
    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper,
                      LocalizationService localizationService) {
    }

}
