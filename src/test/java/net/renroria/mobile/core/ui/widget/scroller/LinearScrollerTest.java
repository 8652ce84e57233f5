/*
 * Builds a LinearScroller over four 50-pixel actors a0 to a3 in a 300 × 100 area showing three at
 * a time. It sends touchDown, touchDragged and touchUp events with fire and logs the listener's
 * selection and click callbacks. One test checks settling on the nearest actor, stopping at the
 * start without wrap, and taps under the drag tolerance; the other checks wrapping past the first
 * actor and scrollToActor.
 */
package net.renroria.mobile.core.ui.widget.scroller;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinearScrollerTest {

    private final List<String> events = new ArrayList<String>();

    private LinearScroller createScroller(boolean wrap) {
        List<Actor> actors = new ArrayList<Actor>();
        for (int i = 0; i < 4; i++) {
            Actor actor = new Actor();
            actor.setName("a" + i);
            actor.setSize(50, 50);
            actors.add(actor);
        }
        // Three visible actors on 300 pixels: one slot is 100.
        LinearScroller scroller = new LinearScroller.LinearScrollerBuilder().actors(actors).size(300, 100)
                .visibleActorCount(3).dragTolerance(10).wrap(wrap).build();
        scroller.setListener(new LinearScrollerListener() {
            public void selectedActorChanged(Actor actor) {
                events.add("selected " + actor.getName());
            }

            public void selectedActorClicked(Actor actor) {
                events.add("clicked " + actor.getName());
            }
        });
        return scroller;
    }

    private void drag(Actor target, float fromX, float toX) {
        touch(target, InputEvent.Type.touchDown, fromX);
        touch(target, InputEvent.Type.touchDragged, toX);
        touch(target, InputEvent.Type.touchUp, toX);
    }

    /**
     * fire hands the event to the listeners of the actor and its parents without hit testing; y is
     * fixed at 50, the middle of the 100-high area.
     */
    private static void touch(Actor actor, InputEvent.Type type, float x) {
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStageX(x);
        event.setStageY(50);
        event.setPointer(0);
        event.setTouchFocus(false);
        actor.fire(event);
    }

    @Test
    public void settlesOnClosestActorAndReportsTaps() {
        LinearScroller scroller = createScroller(false);
        // Dragging left by 130 slots the second actor into the middle.
        drag(scroller, 200, 70);
        // The actor's centre, x + 25 for a 50-wide actor, sits at 150, the middle of 300.
        assertEquals(150, scroller.findActor("a1").getX() + 25, 0.01f);
        // Left of the first actor there is nothing to reach: the scroller stays at the start.
        drag(scroller, 100, 400);
        drag(scroller, 100, 400);
        // A touch that moves less than the tolerance is a tap on that actor, which comes to the middle.
        drag(scroller.findActor("a1"), 10, 15);
        assertEquals(Arrays.asList("selected a1", "selected a0", "clicked a1", "selected a1"), events);
    }

    @Test
    public void wrapsAround() {
        LinearScroller scroller = createScroller(true);
        // 80 to the right is 0.8 of a slot, which settles one slot back; with wrap, the actor
        // before a0 is a3.
        drag(scroller, 100, 180);
        assertEquals(Arrays.asList("selected a3"), events);
        assertEquals(150, scroller.findActor("a3").getX() + 25, 0.01f);
        // Scrolling by code centres a2 but sends no selection event.
        scroller.scrollToActor("a2");
        assertEquals(150, scroller.findActor("a2").getX() + 25, 0.01f);
        assertEquals(Arrays.asList("selected a3"), events);
    }
}
