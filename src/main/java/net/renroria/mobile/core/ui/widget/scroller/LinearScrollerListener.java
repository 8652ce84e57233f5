package net.renroria.mobile.core.ui.widget.scroller;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface LinearScrollerListener {

    /**
     * Called when the scroller settles on another actor than before.
     */
    public void selectedActorChanged(Actor actor);

    /**
     * Called when an actor is tapped without dragging past the tolerance.
     */
    public void selectedActorClicked(Actor actor);
}
