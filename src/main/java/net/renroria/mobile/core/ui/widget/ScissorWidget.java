/*
 * Clips an actor's drawing to a rectangle inset from its edges by fractions of its size. The
 * builder collects the fractions and an optional animator, then builds the widget, which takes the
 * actor's place in its parent, adopts it as a child and computes the clipping rectangle. On each
 * draw the animator may supply that frame's rectangle before clipping starts.
 */
package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class ScissorWidget extends WidgetGroup {

    private float leftPercent;
    private float rightPercent;
    private float topPercent;
    private float bottomPercent;

    private Actor actor;
    private Rectangle cuttingRectangle;

    /**
     * The actor must already have a parent, because the wrapper is inserted next to it there.
     */
    private ScissorWidget(Actor actor) {
        this.actor = actor;
        replaceOriginalActor(actor);
    }

    /* The actor to be cut is removed from its parent and added via 'addActor' to this group,
       which takes its place in the parent. */
    private void replaceOriginalActor(Actor actor) {
        Group parent = actor.getParent();
        parent.addActorAfter(actor, this);
        actor.remove();

        addActor(actor);
    }

    /**
     * Fractions apply to the actor's size: a 200 by 100 actor at (10, 20) with left and right set
     * to 0.25 gives x 60 and width 100, with the full height kept. Recomputing also re-seeds the
     * animator from the new rectangle.
     */
    public void prepareCuttingRectangle() {
        if (cuttingRectangle == null) {
            cuttingRectangle = new Rectangle();
        }
        float leftWidth = actor.getWidth() * leftPercent;
        float rightWidth = actor.getWidth() * rightPercent;
        float bottomHeight = actor.getHeight() * bottomPercent;
        float topHeight = actor.getHeight() * topPercent;
        cuttingRectangle.set(actor.getX() + leftWidth,
                actor.getY() + bottomHeight,
                actor.getWidth() - (rightWidth + leftWidth),
                actor.getHeight() - (bottomHeight + topHeight));
        initializeAnimator();
    }

    private void initializeAnimator() {
        if (scissorWidgetAnimator != null) {
            // Passes a copy so the animator's starting rectangle is a different object from
            // cuttingRectangle.
            scissorWidgetAnimator.initialize(actor, new Rectangle(cuttingRectangle));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        applyAnimator();
        // Flushing first keeps sprites that were batched earlier from being clipped by the new
        // scissor area; when clipBegin reports an empty area, the children are not drawn.
        batch.flush();
        if (clipBegin(cuttingRectangle.x, cuttingRectangle.y, cuttingRectangle.width, cuttingRectangle.height)) {
            super.draw(batch, parentAlpha);
            clipEnd();
        }
    }

    private ScissorWidgetAnimator scissorWidgetAnimator;

    private void applyAnimator() {
        if (scissorWidgetAnimator != null) {
            cuttingRectangle = scissorWidgetAnimator.animate(Gdx.graphics.getDeltaTime());
        }
    }


    public void setRightPercent(float rightPercent) {
        this.rightPercent = rightPercent;
        prepareCuttingRectangle();
    }

    public static class Builder {
        private float leftPercent;
        private float rightPercent;
        private float topPercent;
        private float bottomPercent;

        private ScissorWidgetAnimator scissorWidgetAnimator;


        public Builder cutLeft(float percent) {
            leftPercent = percent;
            return this;
        }

        public Builder cutRight(float percent) {
            rightPercent = percent;
            return this;
        }

        public Builder animator(ScissorWidgetAnimator scissorWidgetAnimator) {
            this.scissorWidgetAnimator = scissorWidgetAnimator;
            return this;
        }

        /**
         * The fractions are copied only after the constructor has reparented the actor, so the
         * rectangle is computed last; draw needs it to be non-null.
         */
        public ScissorWidget build(Actor actor) {
            ScissorWidget scissorWidget = new ScissorWidget(actor);

            scissorWidget.leftPercent = leftPercent;
            scissorWidget.rightPercent = rightPercent;
            scissorWidget.topPercent = topPercent;
            scissorWidget.bottomPercent = bottomPercent;

            scissorWidget.scissorWidgetAnimator = scissorWidgetAnimator;

            scissorWidget.prepareCuttingRectangle();


            return scissorWidget;
        }
    }
}
