package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.ArrayList;
import java.util.List;

import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.widgets.listwidget.ListWidget;

/**
 * A vertically scrolling list of the adapter's actors. While dragging is enabled, holding an item
 * for the long press duration picks it up; moving the finger moves it through the list and letting
 * go puts it there, in the adapter's items too.
 */
public class DraggableListWidget extends ListWidget {

    private boolean draggingEnabled = true;
    private float longPressDuration = 0.5f;
    private OnItemPositionChangedListener onItemPositionChangedListener;

    private Actor pressedActor;
    private float pressTime;
    private Actor draggedActor;
    private int dragStartIndex;

    private InputListener dragListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (pointer != 0) {
                return false;
            }
            pressedActor = findItem(event.getTarget());
            pressTime = 0;
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            if (draggedActor != null) {
                moveDraggedActorTo(y);
            }
        }

        /**
         * Also called when the scroll pane starts panning and takes the touch away.
         */
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            pressedActor = null;
            if (draggedActor != null) {
                drop();
            }
        }
    };

    public DraggableListWidget(float width, float height, AssetsInterface assets, ResolutionHelper resolutionHelper) {
        setSize(width, height);

        list.addCaptureListener(dragListener);
    }

    private Actor findItem(Actor target) {
        for (Actor actor = target; actor != null && actor != list; actor = actor.getParent()) {
            if (actor.getParent() == list) {
                return actor;
            }
        }
        return null;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (pressedActor != null && draggingEnabled && draggedActor == null) {
            pressTime += delta;
            if (pressTime >= longPressDuration) {
                pickUp(pressedActor);
            }
        }
    }

    private void pickUp(Actor actor) {
        draggedActor = actor;
        dragStartIndex = list.getChildren().indexOf(actor, true);
        // From here on the touch moves the item, not the scroll pane.
        if (getStage() != null) {
            getStage().cancelTouchFocusExcept(dragListener, list);
        }
        actor.getColor().a = 0.6f;
    }

    /**
     * Moves the dragged actor to the slot of the item under y, in the list's coordinates.
     */
    private void moveDraggedActorTo(float y) {
        SnapshotArray<Actor> children = list.getChildren();
        for (int i = 0; i < children.size; i++) {
            Actor child = children.get(i);
            if (child != draggedActor && y >= child.getY() && y < child.getY() + child.getHeight()) {
                list.removeActor(draggedActor, false);
                list.addActorAt(i, draggedActor);
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void drop() {
        int newIndex = list.getChildren().indexOf(draggedActor, true);
        draggedActor.getColor().a = 1f;
        draggedActor = null;
        if (newIndex != dragStartIndex) {
            List items = adapter.getItems();
            items.add(newIndex, items.remove(dragStartIndex));
            if (onItemPositionChangedListener != null) {
                onItemPositionChangedListener.onItemPositionChanged(dragStartIndex, newIndex);
            }
        }
    }

    /**
     * The list's actors, which are in adapter order.
     */
    public SnapshotArray<Actor> getListChildren() {
        return list.getChildren();
    }

    /**
     * The list's actors that can at least partly be seen in the scrolled area, top first.
     */
    public List<Actor> getVisibleListChildrenInAdapterOrder() {
        scrollPane.validate();
        List<Actor> visible = new ArrayList<Actor>();
        Vector2 position = new Vector2();
        for (Actor child : list.getChildren()) {
            child.localToAscendantCoordinates(scrollPane, position.set(0, 0));
            if (position.y < scrollPane.getHeight() && position.y + child.getHeight() > 0) {
                visible.add(child);
            }
        }
        return visible;
    }

    public void setDraggingEnabled(boolean draggingEnabled) {
        this.draggingEnabled = draggingEnabled;
    }

    public void setLongPressDuration(float longPressDuration) {
        this.longPressDuration = longPressDuration;
    }

    public void setOnItemPositionChangedListener(OnItemPositionChangedListener onItemPositionChangedListener) {
        this.onItemPositionChangedListener = onItemPositionChangedListener;
    }
}
