/*
 * Moves a clipping rectangle from a starting shape toward a target over a set duration. The
 * builder sets the duration, the fill mode and an optional explicit target. initialize, which
 * ScissorWidget calls with the actor and its current rectangle, derives a target from the mode
 * when none was given and stores the difference for each axis. animate then advances a working
 * rectangle by a slice of that difference on each call and returns it, ending on the target or
 * restarting when looping.
 */
package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ScissorWidgetAnimator {

    private Rectangle initialRectangle;

    private Rectangle targetRectangle;

    private Animation animation;
    private float duration;
    private boolean loop;


    private Rectangle animatingRectangle;
    private Rectangle diffRectangle;

    private float animationTime;

    public static class Builder {

        private float duration;
        private Animation animation;
        private boolean loop;

        private Rectangle targetRectangle;


        public Builder duration(float duration) {
            this.duration = duration;
            return this;
        }

        public Builder fill() {
            this.animation = Animation.FILL;
            return this;
        }

        /**
         * Stores the given rectangle as is, not a copy.
         */
        public Builder targetRect(Rectangle targetRect) {
            targetRectangle = targetRect;
            return this;
        }

        public ScissorWidgetAnimator build() {
            ScissorWidgetAnimator animator = new ScissorWidgetAnimator();

            animator.duration = duration;
            animator.loop = loop;
            animator.animation = animation;

            if (targetRectangle != null) {
                animator.targetRectangle = targetRectangle;
            }

            return animator;

        }
    }

    public void initialize(Actor scissorActor, Rectangle rectangle) {
        initialRectangle = rectangle;
        animatingRectangle = new Rectangle(initialRectangle);

        prepareTargetRectangle(scissorActor, initialRectangle);
        prepareDiffRectangle();
    }

    private void prepareDiffRectangle() {
        diffRectangle = new Rectangle();
        diffRectangle.set(targetRectangle.x - initialRectangle.x,
                targetRectangle.y - initialRectangle.y,
                targetRectangle.width - initialRectangle.width,
                targetRectangle.height - initialRectangle.height);
    }

    /**
     * With no explicit target, animation must be set, because switching on a null enum throws
     * NullPointerException. FILL covers the whole actor; FILL_LEFT moves the left edge to the
     * actor's left and keeps the right edge; FILL_RIGHT stretches to the actor's right edge; the
     * ERASE modes shrink to zero width at the actor's left or right edge.
     */
    private void prepareTargetRectangle(Actor scissorActor, Rectangle initialRectangle) {
        if (targetRectangle == null) {
            switch (animation) {
                case FILL:
                    targetRectangle = new Rectangle(scissorActor.getX(), scissorActor.getY(), scissorActor.getWidth(), scissorActor.getHeight());
                    break;
                case FILL_LEFT:
                    targetRectangle = new Rectangle(scissorActor.getX(), initialRectangle.getY(), initialRectangle.getWidth()
                            + (initialRectangle.x - scissorActor.getX()), initialRectangle.getHeight());
                    break;
                case FILL_RIGHT:
                    targetRectangle = new Rectangle(initialRectangle.getX(), initialRectangle.getY()
                            , scissorActor.getWidth() - (initialRectangle.x - scissorActor.getX()), initialRectangle.getHeight());
                    break;
                case ERASE_LEFT:
                    targetRectangle = new Rectangle(scissorActor.getX(), scissorActor.getY(), 0, scissorActor.getHeight());
                    break;
                case ERASE_RIGHT:
                    targetRectangle = new Rectangle(scissorActor.getX() + scissorActor.getWidth(), scissorActor.getY(), 0, scissorActor.getHeight());
                    break;
            }
        }
    }

    /**
     * Each call adds the difference times delta over duration, so steps that add up to the
     * duration cover the whole difference: a width going from 100 to 200 over 2 seconds grows by
     * 25 per 0.5-second frame. Once elapsed time reaches the duration, a non-looping animator
     * returns the target itself, while a looping one resets to the initial rectangle and
     * continues.
     */
    public Rectangle animate(float delta) {
        animationTime += delta;

        if (animationTime >= duration) {
            if (!loop) {
                return targetRectangle;
            } else {
                animationTime = 0;
                animatingRectangle.set(initialRectangle);
            }
        }

        float animationT = delta / duration;
        animatingRectangle.setX(animatingRectangle.getX() + diffRectangle.x * animationT);
        animatingRectangle.setY(animatingRectangle.getY() + diffRectangle.y * animationT);
        animatingRectangle.setWidth(animatingRectangle.getWidth() + diffRectangle.width * animationT);
        animatingRectangle.setHeight(animatingRectangle.getHeight() + diffRectangle.height * animationT);

        return animatingRectangle;
    }


    private enum Animation {
        FILL,
        FILL_LEFT,
        FILL_RIGHT,
        ERASE_LEFT,
        ERASE_RIGHT
    }
}
