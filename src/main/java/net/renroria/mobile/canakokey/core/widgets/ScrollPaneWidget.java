/*
 * Wraps a scene2d ScrollPane holding a row of equal-width item cells, or columns of items, and
 * reports items entering and leaving the visible area as the user scrolls. build only reads sizes
 * and padding from the attributes. initialize(actorList) then fills the table and records the
 * starting scroll offset and index. Each draw, checkScrollPaneMovement compares the scroll offset
 * with startX, and for every whole cell crossed it sends EXIT and ENTER events for index ranges
 * around the visible window to the listener. act() also drives a linear programmatic scroll over
 * scrollTime seconds.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

/**
 * Used to show list items on a horizontal or vertical scroll pane.
 */

public class ScrollPaneWidget extends WidgetGroup implements ICustomWidget {

    private ScrollPane scrollPane;
    /**
     * A shared, read-only empty array that holds no children.
     */
    private static final SnapshotArray<Actor> EMPTY_SCROLL_PANE_CHILDREN = new SnapshotArray<Actor>();

    private float scrollPositionX;

    private float startX;
    private float duration = 0;
    private float width = 0;
    private float height = 0;
    private ScrollPaneWidgetListener listener;
    /**
     * Width of one cell including left and right padding. It is taken from the first actor only,
     * so all items are assumed equally wide.
     */
    private float actorWidth;
    /**
     * Number of cells that fit in the widget width, plus one for a partly visible cell.
     */
    private int visibleActorColumnCount;
    private Map<String, String> attributeMap;
    private boolean vertical = false;
    private float paddingRight = 0;
    private float paddingLeft = 0;
    private float paddingTop = 0;
    /**
     * In vertical mode, the number of actors stacked in one column before a new column starts.
     */
    private int verticalActorLimit = Integer.MAX_VALUE;

    /**
     * Each optional size and padding attribute is scaled by the position multiplier when present;
     * vertical and verticalActorLimit are used as given. Nothing is built here, because the
     * content arrives later through initialize.
     */
    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper, LocalizationService localizationService) {
        if (attributeMap.get("widgetWidth") != null) {
            this.width = Float.valueOf(attributeMap.get("widgetWidth"));
            width = width * resolutionHelper.getPositionMultiplier();
        }
        if (attributeMap.get("widgetHeight") != null) {
            this.height = Float.valueOf(attributeMap.get("widgetHeight"));
            height = height * resolutionHelper.getPositionMultiplier();
        }
        if (attributeMap.get("paddingRight") != null) {
            this.paddingRight = Float.valueOf(attributeMap.get("paddingRight"));
            paddingRight = paddingRight * resolutionHelper.getPositionMultiplier();
        }
        if (attributeMap.get("paddingLeft") != null) {
            this.paddingLeft = Float.valueOf(attributeMap.get("paddingLeft"));
            paddingLeft = paddingLeft * resolutionHelper.getPositionMultiplier();
        }
        if (attributeMap.get("paddingTop") != null) {
            this.paddingTop = Float.valueOf(attributeMap.get("paddingTop"));
            paddingTop = paddingTop * resolutionHelper.getPositionMultiplier();
        }
        if (attributeMap.get("vertical") != null) {
            this.vertical = Boolean.parseBoolean(attributeMap.get("vertical"));
        }
        if (attributeMap.containsKey("verticalActorLimit")) {
            this.verticalActorLimit = Integer.valueOf(attributeMap.get("verticalActorLimit").toString());
        }

        this.attributeMap = attributeMap;
    }

    /**
     * Must be called after build, and before any method that reads scrollPane.
     */
    public void initialize(List<Actor> actorList) {
        // An empty list still creates an empty pane of the configured size, so isNotInitialized
        // turns false. actorWidth stays at zero in that case.
        if (actorList.isEmpty()) {
            Table tableActor = new Table();
            this.scrollPane = new ScrollPane(tableActor);
            scrollPane.setSize(width, height);
            addActor(scrollPane);
            return;
        }
        Table tableActor = new Table();
        tableActor.align(Align.left);
        float actorTextWidth = actorList.get(0).getWidth();
        this.actorWidth = actorTextWidth * actorList.get(0).getScaleX() + paddingRight + paddingLeft;

        // For example, a width of 500 with 100 px actors and 10 px padding on each side gives
        // actorWidth 120 and 500/120 = 4, so the count is 5.
        visibleActorColumnCount = (int) (width / actorWidth) + 1;

        if (vertical) {
            loadVerticalContent(tableActor, actorList);
        } else {
            loadHorizontalContent(tableActor, actorList);
        }

        this.scrollPane = new ScrollPane(tableActor);
        scrollPane.setSize(width, height);
        addActor(scrollPane);
        // Baselines for movement tracking, taken after the pane is built.
        startX = scrollPane.getScrollX();
        startIndex = getCurrentIndex();
    }

    private void loadHorizontalContent(Table tableActor, List<Actor> actorList) {
        for (Actor actor : actorList) {
            tableActor.add(actor)
                    .padLeft(paddingLeft)
                    .padRight(paddingRight)
                    .width(actor.getWidth() * actor.getScaleX())
                    .height(actor.getHeight() * actor.getScaleX());
        }
    }

    /**
     * Groups actors into sub-tables of verticalActorLimit stacked actors, and places each
     * sub-table side by side in the outer table. With a limit of 3 and 7 actors, actors 0-2 and
     * 3-5 form full columns, and actor 6 ends up alone in a top-aligned last column. With the
     * default limit, all actors share one column.
     */
    private void loadVerticalContent(Table tableActor, List<Actor> actorList) {
        Table rowActor = null;
        int rowActorCount = 1;

        for (int i = 0; i < actorList.size(); i++) {
            Actor actor = actorList.get(i);
            if (rowActorCount == 1)
                rowActor = new Table();
            rowActor.add(actor).padRight(paddingRight).height(actor.getHeight()).width(actor.getWidth());
            if (i == actorList.size() - 1 && rowActorCount % verticalActorLimit != 0)
                tableActor.add(rowActor).top();

            if (rowActorCount % verticalActorLimit == 0) {
                tableActor.add(rowActor);
                rowActorCount = 0;
            } else {
                rowActor.row().padTop(paddingTop);
            }
            rowActorCount++;
        }
    }

    /**
     * Removes the pane from this group but keeps the reference, so the widget still counts as
     * initialized.
     */
    public void clearWidget() {
        if (!isNotInitialized()
                && getChildren().contains(scrollPane, true)) {
            this.scrollPane.remove();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (listener != null) {
            // Movement is checked once per drawn frame, and only when someone is listening.
            checkScrollPaneMovement();
        }
    }

    /**
     * Index of the first cell at the last checked position.
     */
    private int startIndex;

    private void checkScrollPaneMovement() {
        if (!isNotInitialized()) {
            float numberOfScrolledPixel = scrollPane.getScrollX() - startX;
            float absSrolledDistance = Math.abs(numberOfScrolledPixel);
            if (absSrolledDistance >= actorWidth) {
                int numberOfEnterableActor = (int) (absSrolledDistance / actorWidth);
                //1: right,-1:left;
                float movementDirection = Math.signum(numberOfScrolledPixel);
                // Advances the baseline by whole cells only, so the leftover distance counts
                // toward the next crossing.
                startX += numberOfEnterableActor * actorWidth * movementDirection;
                if (movementDirection == -1) {
                    // For example, with startIndex 1, 5 visible columns and 1 cell crossed: EXIT
                    // covers [6,7), ENTER covers [-1,0) (clamped to nothing), and startIndex
                    // becomes 0.
                    int startEntryIdx = startIndex + visibleActorColumnCount + 1 - numberOfEnterableActor;
                    int endEntryIdx = startEntryIdx + numberOfEnterableActor;

                    callOnItemAction(startEntryIdx, endEntryIdx, ScrollPaneAction.EXIT);
                    startEntryIdx = startEntryIdx - visibleActorColumnCount - 1 - 1;
                    endEntryIdx = endEntryIdx - visibleActorColumnCount - 1 - 1;

                    callOnItemAction(startEntryIdx, endEntryIdx, ScrollPaneAction.ENTER);
                    startIndex -= numberOfEnterableActor;

                } else if (movementDirection == 1) {
                    // For example, with startIndex 0, 5 visible columns and 1 cell crossed: EXIT
                    // covers [-1,0) (clamped to nothing), ENTER covers [6,7), and startIndex
                    // becomes 1. This mirrors the left-scroll case.
                    int endExitIdx = startIndex + numberOfEnterableActor;
                    callOnItemAction(startIndex - 1, endExitIdx - 1, ScrollPaneAction.EXIT);
                    int startEntryIdx = startIndex + visibleActorColumnCount + 1;
                    int endEntryIdx = startEntryIdx + numberOfEnterableActor;
                    callOnItemAction(startEntryIdx, endEntryIdx, ScrollPaneAction.ENTER);
                    startIndex += numberOfEnterableActor;

                }
            }
        }
    }

    /**
     * Indices are clamped to [0, item count), so ranges that fall off either end are trimmed or
     * skipped. In vertical mode each index is a column, and every actor in it is reported
     * separately.
     */
    private void callOnItemAction(int start, int end, ScrollPaneAction scrollPaneAction) {
        start = Math.max(start, 0);
        end = Math.min(end, getItemCount());
        for (int i = start; i < end; i++) {
            if (listener != null) {
                Actor actor = ((Table) scrollPane.getWidget()).getChildren().get(i);
                if (vertical) {
                    SnapshotArray<Actor> children = ((Table) actor).getChildren();
                    for (Actor child : children) {
                        listener.onItemAction(getName(), child, scrollPaneAction);
                    }
                } else {
                    listener.onItemAction(getName(), actor, scrollPaneAction);
                }
            }
        }
    }

    public void setListener(ScrollPaneWidgetListener listener) {
        this.listener = listener;
    }

    /**
     * Covers one extra cell on each side of the visible window. For example, at current index 3
     * with 5 visible columns it returns cells 2 to 8, trimmed to the item count.
     */
    public List<Actor> getVisibleItems() {
        if (isNotInitialized()) {
            return Collections.emptyList();
        }
        int currentIndex = getCurrentIndex();
        List<Actor> visibleItems = new ArrayList<Actor>();

        int from = Math.max(0, currentIndex - 1);
        int to = Math.min(visibleActorColumnCount + currentIndex + 1, getItemCount());

        for (int i = from; i < to; i++) {
            Actor actor = ((Table) scrollPane.getWidget()).getChildren().get(i);
            if (vertical) {
                SnapshotArray<Actor> children = ((Table) actor).getChildren();
                for (Actor child : children) {
                    visibleItems.add(child);
                }
            } else {
                visibleItems.add(actor);
            }
        }
        return visibleItems;
    }

    public int getCurrentIndex() {
        // Rounds to the nearest cell; for example, a scroll of 170 with a 120 cell width gives
        // index 1.
        int currentIndex = Math.round(scrollPane.getScrollX() / actorWidth);
        return currentIndex;
    }

    public int getItemCount() {
        // Counts the outer table's children, so in vertical mode this is the number of columns,
        // not of actors.
        int items = ((Table) scrollPane.getWidget()).getChildren().size;
        return items;
    }

    public enum ScrollPaneAction {
        ENTER, EXIT
    }

    public interface ScrollPaneWidgetListener {
        public void onItemAction(String scrollWidgetName, Actor actor, ScrollPaneAction scrollPaneAction);
    }

    private boolean isNotInitialized() {
        return scrollPane == null;
    }

    private float shift;
    private float initialScrollX;
    private float scrollTime;

    /**
     * updateVisualScroll makes the pane jump to the new offset instead of easing toward it.
     */
    private void animate(float shift) {
        scrollPane.setScrollX(initialScrollX + shift);
        scrollPane.updateVisualScroll();
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        duration += delta;
        if (!isCompleted(duration)) {
            // Linear interpolation; for example, a target of 300 over 0.5 s gives a shift of 150
            // after 0.25 s.
            shift = (duration * scrollPositionX / scrollTime);
            animate(shift);
        } else {
            // Snaps to the exact target if the last frame fell short. Resetting both values to
            // zero stops later frames from moving the pane again.
            if (shift != scrollPositionX) {
                animate(scrollPositionX);
            }
            shift = 0;
            scrollPositionX = 0;
        }
    }


    private boolean isCompleted(float duration) {
        return duration >= scrollTime;
    }
}
