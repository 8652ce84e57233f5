package net.renroria.mobile.core.ui.widget.scroller;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines its actors up along one axis, one slot (length / visibleActorCount) apart, with the
 * selected actor in the middle. Dragging moves them; on release (after an optional fling) the
 * scroller settles on the actor closest to the middle and reports it. A tapped actor is reported
 * as clicked, then settled on. Instances come from LinearScrollerBuilder.
 */
public class LinearScroller extends Group {

    private static final float SETTLE_DURATION = 0.2f;

    private List<Actor> actors;
    private LinearScrollerListener listener;
    private boolean vertical;
    private int visibleActorCount = 1;
    private boolean animateSelected;
    private boolean isScaling;
    private float scaleFactor = 1f;
    private boolean isFading;
    private float fadeFactor = 1f;
    private boolean wrap;
    private float offSet;
    private float dragTolerance;
    private float rotateBy;
    private boolean clipOnEdges;
    private float overScroll;
    private float flingTime;
    private float velocityFactor = 1f;

    /**
     * Distance moved along the axis; actor i is in the middle when scroll is i * slot.
     */
    private float scroll;
    private int selectedIndex;

    private float touchStart;
    private float lastTouch;
    private long lastDragTime;
    private boolean dragging;
    private float velocity;
    private float flingTimer;

    private boolean settling;
    private float settleFrom;
    private float settleTo;
    private float settleTime;

    private LinearScroller() {
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) {
                    return false;
                }
                touchStart = vertical ? y : x;
                lastTouch = touchStart;
                lastDragTime = TimeUtils.nanoTime();
                dragging = false;
                velocity = 0;
                flingTimer = 0;
                settling = false;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                float position = vertical ? y : x;
                if (!dragging && Math.abs(position - touchStart) > dragTolerance) {
                    dragging = true;
                }
                if (dragging) {
                    // Content follows the finger: right or up brings earlier or later actors to
                    // the middle.
                    float amount = vertical ? position - lastTouch : lastTouch - position;
                    scrollBy(amount);
                    long now = TimeUtils.nanoTime();
                    float seconds = (now - lastDragTime) / 1000000000f;
                    if (seconds > 0) {
                        velocity = amount / seconds;
                    }
                    lastDragTime = now;
                }
                lastTouch = position;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!dragging) {
                    Actor clicked = findItem(event.getTarget());
                    if (clicked != null) {
                        if (listener != null) {
                            listener.selectedActorClicked(clicked);
                        }
                        // A tapped actor comes to the middle.
                        scroll += vertical ? getHeight() / 2f - clicked.getY() - clicked.getHeight() / 2f
                                : clicked.getX() + clicked.getWidth() / 2f - getWidth() / 2f;
                    }
                    // The touch may have stopped a fling or a glide half way.
                    settle();
                } else if (flingTime > 0) {
                    velocity *= velocityFactor;
                    flingTimer = flingTime;
                } else {
                    settle();
                }
                dragging = false;
            }
        });
    }

    private Actor findItem(Actor target) {
        for (Actor actor = target; actor != null && actor != this; actor = actor.getParent()) {
            if (actors.contains(actor)) {
                return actor;
            }
        }
        return null;
    }

    private float getSlot() {
        return (vertical ? getHeight() : getWidth()) / visibleActorCount;
    }

    private void scrollBy(float amount) {
        scroll += amount;
        if (!wrap) {
            scroll = MathUtils.clamp(scroll, -overScroll, (actors.size() - 1) * getSlot() + overScroll);
        }
        layoutActors();
    }

    /**
     * Moves to the actor closest to the middle, gliding there when animateSelected is set.
     */
    private void settle() {
        float slot = getSlot();
        int index = Math.round(scroll / slot);
        if (!wrap) {
            index = MathUtils.clamp(index, 0, actors.size() - 1);
        }
        if (animateSelected) {
            settling = true;
            settleFrom = scroll;
            settleTo = index * slot;
            settleTime = 0;
        } else {
            scroll = index * slot;
            settled();
        }
    }

    private void settled() {
        int index = Math.round(scroll / getSlot());
        if (wrap) {
            index = ((index % actors.size()) + actors.size()) % actors.size();
            scroll = index * getSlot();
        }
        layoutActors();
        if (index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.selectedActorChanged(actors.get(index));
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (flingTimer > 0) {
            // The fling slows down linearly and stops after flingTime.
            scrollBy(velocity * (flingTimer / flingTime) * delta);
            flingTimer -= delta;
            if (flingTimer <= 0) {
                settle();
            }
        } else if (settling) {
            settleTime += delta;
            float percent = Math.min(1f, settleTime / SETTLE_DURATION);
            scroll = Interpolation.pow2Out.apply(settleFrom, settleTo, percent);
            layoutActors();
            if (percent == 1f) {
                settling = false;
                settled();
            }
        }
    }

    /**
     * Places every actor by its distance from the middle; with scaling, fading, offSet and
     * rotateBy the full effect is reached at the edge.
     */
    private void layoutActors() {
        float slot = getSlot();
        float half = (vertical ? getHeight() : getWidth()) / 2f;
        float total = slot * actors.size();
        for (int i = 0; i < actors.size(); i++) {
            Actor actor = actors.get(i);
            float distance = i * slot - scroll;
            if (wrap) {
                distance = ((distance % total) + total) % total;
                if (distance >= total / 2f) {
                    distance -= total;
                }
            }
            float ratio = Math.min(1f, Math.abs(distance) / half);
            float side = offSet * ratio;
            float centreX = vertical ? getWidth() / 2f + side : getWidth() / 2f + distance;
            float centreY = vertical ? getHeight() / 2f - distance : getHeight() / 2f + side;
            actor.setOrigin(actor.getWidth() / 2f, actor.getHeight() / 2f);
            actor.setPosition(centreX - actor.getWidth() / 2f, centreY - actor.getHeight() / 2f);
            float scale = isScaling ? 1f - (1f - scaleFactor) * ratio : 1f;
            actor.setScale(scale);
            actor.getColor().a = isFading ? 1f - (1f - fadeFactor) * ratio : 1f;
            actor.setRotation(rotateBy * MathUtils.clamp(distance / half, -1f, 1f));
            actor.setVisible(Math.abs(distance) <= half + (clipOnEdges ? slot / 2f : 0f));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (clipOnEdges) {
            // Flushes first so what was drawn before is not clipped.
            batch.flush();
            if (clipBegin()) {
                super.draw(batch, parentAlpha);
                batch.flush();
                clipEnd();
            }
        } else {
            super.draw(batch, parentAlpha);
        }
    }

    /**
     * Puts the named actor in the middle at once. Selecting from code does not call the listener.
     */
    public void scrollToActor(String name) {
        for (int i = 0; i < actors.size(); i++) {
            if (name.equals(actors.get(i).getName())) {
                flingTimer = 0;
                settling = false;
                selectedIndex = i;
                scroll = i * getSlot();
                layoutActors();
                return;
            }
        }
    }

    public void setListener(LinearScrollerListener listener) {
        this.listener = listener;
    }

    public static class LinearScrollerBuilder {
        private LinearScroller scroller = new LinearScroller();
        private float width;
        private float height;

        public LinearScrollerBuilder actors(List<Actor> actors) {
            scroller.actors = new ArrayList<Actor>(actors);
            return this;
        }

        public LinearScrollerBuilder animateSelected(boolean animateSelected) {
            scroller.animateSelected = animateSelected;
            return this;
        }

        public LinearScrollerBuilder vertical() {
            scroller.vertical = true;
            return this;
        }

        public LinearScrollerBuilder visibleActorCount(int visibleActorCount) {
            scroller.visibleActorCount = visibleActorCount;
            return this;
        }

        public LinearScrollerBuilder size(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public LinearScrollerBuilder isScaling(boolean isScaling) {
            scroller.isScaling = isScaling;
            return this;
        }

        public LinearScrollerBuilder scaleFactor(float scaleFactor) {
            scroller.scaleFactor = scaleFactor;
            return this;
        }

        public LinearScrollerBuilder isFading(boolean isFading) {
            scroller.isFading = isFading;
            return this;
        }

        public LinearScrollerBuilder fadeFactor(float fadeFactor) {
            scroller.fadeFactor = fadeFactor;
            return this;
        }

        public LinearScrollerBuilder wrap(boolean wrap) {
            scroller.wrap = wrap;
            return this;
        }

        /**
         * Sideways shift of the actors at the edge, across the scrolling axis.
         */
        public LinearScrollerBuilder offSet(float offSet) {
            scroller.offSet = offSet;
            return this;
        }

        /**
         * How far a touch may move and still count as a tap.
         */
        public LinearScrollerBuilder dragTolerance(float dragTolerance) {
            scroller.dragTolerance = dragTolerance;
            return this;
        }

        /**
         * Degrees the actors at the edge are turned by.
         */
        public LinearScrollerBuilder rotateBy(float rotateBy) {
            scroller.rotateBy = rotateBy;
            return this;
        }

        public LinearScrollerBuilder clipOnEdges(boolean clipOnEdges) {
            scroller.clipOnEdges = clipOnEdges;
            return this;
        }

        /**
         * How far past the first or last actor a drag may go when not wrapping.
         */
        public LinearScrollerBuilder overScroll(float overScroll) {
            scroller.overScroll = overScroll;
            return this;
        }

        public LinearScrollerBuilder flingTime(float flingTime) {
            scroller.flingTime = flingTime;
            return this;
        }

        public LinearScrollerBuilder velocityFactor(float velocityFactor) {
            scroller.velocityFactor = velocityFactor;
            return this;
        }

        /**
         * Needs at least one actor; the first one starts selected.
         */
        public LinearScroller build() {
            scroller.setSize(width, height);
            for (Actor actor : scroller.actors) {
                scroller.addActor(actor);
            }
            scroller.layoutActors();
            return scroller;
        }
    }
}
