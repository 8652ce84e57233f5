/*
 * Builds a RingMenu of four 50-pixel actors a0 to a3 on width 400 and height 100, sends it
 * horizontal touchDown, touchDragged and touchUp events with fire, and logs selection changes. In
 * the default browse type a drag turns the ring, which then settles on the actor closest to the
 * front. In DRAG_DIRECTION a drag past the tolerance steps one actor, in the direction of the
 * drag.
 */
package net.renroria.mobile.core.ui.widget.scroller;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RingMenuTest {

    private final List<String> events = new ArrayList<String>();
    /**
     * Filled by createMenu, so each test calls it only once.
     */
    private final List<Actor> actors = new ArrayList<Actor>();

    private RingMenu createMenu() {
        for (int i = 0; i < 4; i++) {
            Actor actor = new Actor();
            actor.setName("a" + i);
            actor.setSize(50, 50);
            actors.add(actor);
        }
        // Width 400 gives radius 200 and actors at 0, 90, 180 and 270 degrees.
        RingMenu menu = new RingMenu(actors, 400, 100);
        menu.setListener(new RingMenuListener() {
            public void step(Direction direction, Actor steppingActor, int steppedActorId) {
            }

            public void touchDragged() {
            }

            public void selectedActorChanged(Actor actor) {
                events.add("selected " + actor.getName());
            }
        });
        return menu;
    }

    /**
     * stageY stays 0.
     */
    static void touch(Actor actor, InputEvent.Type type, float x) {
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStageX(x);
        event.setPointer(0);
        event.setTouchFocus(false);
        actor.fire(event);
    }

    @Test
    public void settlesOnClosestActor() {
        RingMenu menu = createMenu();
        touch(menu, InputEvent.Type.touchDown, 300);
        // A drag of -100 turns by atan(-0.5), about -27 degrees: the first actor stays in front.
        touch(menu, InputEvent.Type.touchDragged, 200);
        touch(menu, InputEvent.Type.touchUp, 200);
        // The selection did not change, so nothing is logged.
        assertEquals(0, menu.getSelectedActorIndex());

        // -300 turns by about -56 degrees: the second actor comes closest.
        touch(menu, InputEvent.Type.touchDown, 300);
        // atan(-300 / 200) is about -56 degrees, 34 from the actor at 90 and 56 from the one at 0.
        touch(menu, InputEvent.Type.touchDragged, 0);
        touch(menu, InputEvent.Type.touchUp, 0);
        assertEquals(1, menu.getSelectedActorIndex());
        assertEquals(Arrays.asList("selected a1"), events);
    }

    @Test
    public void dragDirectionStepsOneActor() {
        RingMenu menu = createMenu();
        menu.setBrowseType(RingMenu.BrowseType.DRAG_DIRECTION);
        menu.setDragTolerance(10);
        touch(menu, InputEvent.Type.touchDown, 300);
        // 5 pixels is under the tolerance of 10, so the ring does not step.
        touch(menu, InputEvent.Type.touchDragged, 295);
        touch(menu, InputEvent.Type.touchUp, 295);
        assertEquals(0, menu.getSelectedActorIndex());

        // Past the tolerance, even a short drag to the right brings the previous actor forward.
        touch(menu, InputEvent.Type.touchDown, 300);
        // From index 0 the previous actor wraps round to index 3.
        touch(menu, InputEvent.Type.touchDragged, 350);
        touch(menu, InputEvent.Type.touchUp, 350);
        assertEquals(3, menu.getSelectedActorIndex());
    }
}
