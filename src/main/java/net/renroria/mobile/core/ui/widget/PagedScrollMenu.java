/*
 * Lays out a table that owns a custom scroll pane showing pages along one axis and snapping to the
 * nearest page once the user lets go. build reads fling time, direction, page spacing and an
 * optional fixed size from the stage-builder attributes. The pane's content table holds the pages,
 * while centeredActorList gives their order and actorPositionMap, keyed by actor name, gives each
 * page's position along the scroll axis. Each frame the pane either snaps after a pan, drag or
 * fling ends or, while idle, picks the selected page and reports changes through the menu to its
 * listener.
 */
package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

public class PagedScrollMenu extends Table implements ICustomWidget {
    /**
     * Page extent along each axis; scrollToActor and getCenterPoint use half of it to centre a
     * page.
     */
    float maxWidth = 0;
    float maxHeight = 0;
    private float flingTime;
    private float pageSpacing;
    private boolean vertical;
    private PagedScrollPane pagedScrollPane;
    private List<Actor> centeredActorList;
    private HashMap<String, Float> actorPositionMap;
    private PagedScrollMenuListener pagedScrollMenuListener;

    /**
     * When width and height are both given, getWidth and getHeight report that resolution-scaled
     * size instead of the layout size.
     */
    private boolean isSizeSet = false;
    private float definedWidth = 0;
    private float definedHeight = 0;

    public PagedScrollMenu() {
        super();
        pagedScrollPane = new PagedScrollPane();
        centeredActorList = new ArrayList<Actor>();
        actorPositionMap = new HashMap<String, Float>();
    }

    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper,
                      LocalizationService localizationService) {
        if (attributeMap.get("flingTime") != null) {
            flingTime = Float.valueOf(attributeMap.get("flingTime"));
            pagedScrollPane.setFlingTime(flingTime);
        }

        if (attributeMap.get("vertical") != null) {
            vertical = Boolean.valueOf(attributeMap.get("vertical"));
            pagedScrollPane.vertical = vertical;
            pagedScrollPane.setScrollingDisabled(vertical, !vertical);
        }

        if (attributeMap.get("pageSpacing") != null) {
            pageSpacing = Float.valueOf(attributeMap.get("pageSpacing")) * resolutionHelper.getPositionMultiplier();
        }

        // Both attributes must be present, because one alone leaves the size to normal layout;
        // each is multiplied by the position multiplier, so 300 with a multiplier of 2 gives 600.
        if (attributeMap.get("width") != null && attributeMap.get("height") != null) {
            definedWidth = Float.valueOf(attributeMap.get("width")) * resolutionHelper.getPositionMultiplier();
            definedHeight = Float.valueOf(attributeMap.get("height")) * resolutionHelper.getPositionMultiplier();
            isSizeSet = true;
        }
    }


    @Override
    public float getWidth() {
        return isSizeSet ? definedWidth : super.getWidth();
    }

    @Override
    public float getHeight() {
        return isSizeSet ? definedHeight : super.getHeight();
    }

    public void selectedItemChanged(Actor selectedItem) {
        if (pagedScrollMenuListener != null) {
            pagedScrollMenuListener.selectedItemChanged(selectedItem);
        }
    }

    /**
     * The actor's name must be a key in actorPositionMap, because unboxing a null lookup throws
     * NullPointerException. The actor is then marked selected, which notifies the listener only if
     * the selection changed.
     */
    public void scrollToActor(Actor actor) {
        if (vertical) {
            pagedScrollPane.setScrollY(actorPositionMap.get(actor.getName()) - maxHeight / 2);
        } else {
            pagedScrollPane.setScrollX(actorPositionMap.get(actor.getName()) - maxWidth / 2);
        }

        pagedScrollPane.setSelectedActor(actor);
    }

    public void scrollToActorIndex(int index) {
        if (index >= 0 && centeredActorList.size() > index) {
            scrollToActor(centeredActorList.get(index));
        }
    }


    class PagedScrollPane extends ScrollPane {

        private Actor selectedActor;
        private PagedScrollMenu parentMenu;

        private Table content;
        private boolean vertical;
        private boolean wasPanDragFling = false;
        /**
         * Optional window of centeredActorList indexes that may be selected or snapped to; -1 in
         * either bound removes the limit.
         */
        private int startActorIndex = -1;
        private int endActorIndex = -1;

        public PagedScrollPane() {
            super(null);
            parentMenu = PagedScrollMenu.this;
            setup();
        }

        private void setup() {
            content = new Table();
            content.align(Align.center);
            // Runs during construction, while vertical is still false, so the pane starts with
            // horizontal scrolling on and vertical scrolling off until build resets it.
            setScrollingDisabled(vertical, !vertical);

            super.setWidget(content);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Movement sets wasPanDragFling. On the first frame with no pan, drag or fling after
            // that, the flag clears and the pane snaps once, and in the same frame the idle branch
            // below refreshes the selection.
            if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
                wasPanDragFling = false;
                scrollToClosestPage();

            } else if (isPanning() || isDragging() || isFlinging()) {
                wasPanDragFling = true;
            }
            if (!wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
                updateSelectedActor();
            }
        }

        /**
         * Walks the pages in child order and selects the first in-limits page whose mapped
         * position lies beyond the centre point. With positions 100, 300 and 500 and a centre of
         * 250, the page at 300 is chosen. If no page qualifies, the selection stays as it was.
         */
        public void updateSelectedActor() {
            if (content.getChildren().size > 0) {
                for (int i = 0; i < content.getChildren().size; i++) {
                    Actor child = content.getChildren().get(i);
                    if (getCenterPoint() < actorPositionMap.get(child.getName())) {
                        if (isInLimits(child)) {
                            setSelectedActor(child);
                            break;
                        }
                    }
                }
            }
        }

        private void setSelectedActor(Actor actor) {
            if (!actor.equals(selectedActor)) {
                selectedActor = actor;
                if (parentMenu != null) {
                    parentMenu.selectedItemChanged(selectedActor);
                }
            }
        }

        @Override
        public void setWidget(Actor widget) {
            if (widget != null) {
                throw new UnsupportedOperationException("Use addPages method");
            }
        }

        @Override
        public void setWidth(float width) {
            super.setWidth(width);
            if (content != null) {
                // Gives each page cell the pane's width, and invalidating the content makes the
                // next layout apply it.
                for (Cell<?> cell : content.getCells()) {
                    cell.width(width);
                }
                content.invalidate();
            }
        }

        private void scrollToClosestPage() {
            if (vertical) {
                scrollToClosestPageVertical();
            } else {
                scrollToClosestPageHorizontal();
            }
        }

        private void scrollToClosestPageHorizontal() {
            float width = getWidth();
            float scrollX = getCenterPoint();
            float maxX = getPrefWidth();
            if (scrollX >= maxX || scrollX <= 0) {
                return;
            }

            Array<Actor> pages = content.getChildren();
            float pageX = 0, pageWidth = 0;
            if (pages.size > 0) {
                // Stops at the first in-limits page whose midpoint lies past the centre point, so
                // the view snaps to the page the centre overlaps more; if none stops the loop, the
                // last in-limits page is used.
                for (Actor page : pages) {
                    if (isInLimits(page)) {
                        pageX = page.getX();
                        pageWidth = page.getWidth();
                        if (scrollX < (pageX + pageWidth * 0.5)) {
                            break;
                        }
                    }
                }
                // Centres the page in the viewport: a width of 400 and a page at x 800 with width
                // 200 give 800 - 100 = 700, which is then clamped to 0 through prefWidth.
                setScrollX(MathUtils.clamp(pageX - (width - pageWidth) / 2, 0, maxX));
            }
        }

        private void scrollToClosestPageVertical() {
            float height = getHeight();
            float scrollY = getCenterPoint();
            float maxY = getPrefHeight();
            if (scrollY >= maxY || scrollY <= 0) {
                return;
            }

            Array<Actor> pages = content.getChildren();
            float pageY = 0, pageHeight = 0;
            if (pages.size > 0) {
                // Walks the children from last to first because table rows stack downward, so
                // later pages have lower y; this visits pages in increasing y, like the horizontal
                // pass.
                for (int i = pages.size - 1; i >= 0; i--) {
                    if (isInLimits(pages.get(i))) {
                        pageY = pages.get(i).getY();
                        pageHeight = pages.get(i).getHeight();
                        if (scrollY < (pageY + pageHeight * 0.5)) {
                            break;
                        }
                    }
                }
                setScrollY(MathUtils.clamp(pageY - (height - pageHeight) / 2, 0, maxY));
            }
        }

        private boolean isInLimits(Actor actor) {
            float targetIndex = centeredActorList.indexOf(actor);
            return startActorIndex == -1 || endActorIndex == -1 || (targetIndex >= startActorIndex && targetIndex <= endActorIndex);
        }

        private float getCenterPoint() {
            // When the page extent equals the pane size, the scroll amount is used as is.
            // Otherwise the animated visual scroll is shifted, so visual 100, page 200 and pane
            // 400 give 100 - 100 + 200 = 200.
            return (vertical) ? (maxHeight == getHeight() ? getScrollY()
                    : (getVisualScrollY() - maxHeight / 2 + getHeight() / 2))
                    : (maxWidth == getWidth() ? getScrollX()
                    : (getVisualScrollX() - maxWidth / 2 + getWidth() / 2));
        }
    }
}
