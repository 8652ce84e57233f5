/*
 * Callbacks from RingMenu for an actor crossing the back of the ring, drags beyond tolerance, and
 * selection changes.
 */
package net.renroria.mobile.core.ui.widget.scroller;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface RingMenuListener {
    public enum Direction {FORWARD, BACKWARD}

    public void step(Direction direction, Actor steppingActor, int steppedActorId);

    public void touchDragged();

    public void selectedActorChanged(Actor actor);
}
