/*
 * Arranges actors on a horizontal ring seen edge-on. Each actor has an angle in radians; its x is
 * radius times the sine of that angle, and its scale shrinks toward scaleFloor as it moves away
 * from angle zero. Drags rotate every actor by the same angle, and on release the ring settles so
 * one actor sits at angle zero and becomes the selection. Draw order follows scale and is
 * re-sorted at once, or every frame while a timed move runs. A RingMenuListener hears about
 * selection changes, drags and actors passing the back of the ring.
 */
package net.renroria.mobile.core.ui.widget.scroller;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RingMenu extends Group {
    /**
     * One full turn, in radians and in degrees.
     */
    private static double PERIGON_RADIAN = Math.PI * 2;
    private static float PERIGON_DEGREES = 360;
    private RingMenuListener listener;
    private List<Actor> contentList;
    /**
     * Half the group width, so the front-to-back depth of the ring equals getWidth().
     */
    private float radius;
    /**
     * Even spacing, e.g. 2π/4 = π/2 for four actors.
     */
    private double angleBetweenActors;
    /**
     * touchDownX holds the x of the previous drag event, so each drag applies only the distance
     * since then. lastTouchDown keeps the original touch-down point for the tolerance and
     * direction checks.
     */
    private float touchDownX;
    private float touchDragX;
    /**
     * Scale of an actor at the back of the ring; the front actor has scale 1.
     */
    private float scaleFloor = 0.3f;
    private float settleDuration = 0.1f;
    /**
     * Horizontal distance from the touch-down point that still counts as a tap; with 0, any
     * movement is a drag.
     */
    private float dragTolerance = 0;
    private Actor selectedActor;
    private Vector2 lastTouchDown = new Vector2(0f, 0f);
    /**
     * Current angle of each actor, kept in [0, 2π]. It is updated at once, even when the on-screen
     * move is tweened.
     */
    private HashMap<Actor, Double> actorAngles = new HashMap<Actor, Double>();
    private List<Actor> zIndexedList = new ArrayList<Actor>();
    /**
     * Orders by ascending scaleX, so smaller, farther actors get lower z indexes and the front
     * actor draws last.
     */
    public Comparator<Actor> zComparator = new Comparator<Actor>() {
        @Override
        public int compare(Actor a1, Actor a2) {
            if (a2.getScaleX() < a1.getScaleX()) {
                return 1;
            } else if (a2.getScaleX() > a1.getScaleX()) {
                return -1;
            } else {
                return 0;
            }
        }
    };
    private BrowseType browseType = BrowseType.CLOSEST_ACTOR;

    /**
     * Re-sorts draw order each time it acts; wrapped in forever, it runs every frame.
     */
    private Action zIndexAction = new Action() {
        public boolean act(float delta) {
            sortByZindex();
            return true;
        }
    };

    /**
     * startCheckingZindexes and stopCheckingZindexes bracket a delay. The first starts the
     * per-frame sort; the second clears the group's own actions, which ends it.
     */
    private Action startCheckingZindexes = new Action() {
        public boolean act(float delta) {
            addAction(forever(zIndexAction));
            return true;
        }
    };

    private Action stopCheckingZindexes = new Action() {
        public boolean act(float delta) {
            clearActions();
            return true;
        }
    };

    /**
     * The list must be non-empty, since the first actor is selected at once. Actors are spread
     * evenly from angle zero and placed and scaled without tweening. No listener exists yet, so
     * the initial selection is not reported.
     */
    public RingMenu(List<Actor> contentList, float w, float h) {
        this.contentList = contentList;
        setSize(w, h);

        radius = getWidth() / 2f;

        angleBetweenActors = PERIGON_RADIAN / contentList.size();

        for (int i = 0; i < contentList.size(); i++) {
            Actor content = contentList.get(i);
            content.setPosition(w / 2f - content.getWidth() / 2f, h / 2f - content.getHeight() / 2f);
            content.setOrigin(content.getWidth() / 2f, content.getHeight() / 2f);
            // The angle starts at zero so moveContentByAngle can add the actor's slot offset, e.g.
            // the third of four actors ends at π.
            actorAngles.put(content, 0d);
            moveContentByAngle(content, angleBetweenActors * (double) i, 0f);
            addActor(content);
        }

        setSelectedActor(contentList.get(0));
        setZIndexes(0);

        // A capture listener sees touches before the child actors do. Returning true from
        // touchDown makes it receive the drag and release events.
        addCaptureListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchDownX = x;
                lastTouchDown.set(x, y);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                touchDragX = x;
                // Rotates by the distance since the previous event, then resets the start point so
                // the next event is incremental too.
                moveContentList(touchDownX, touchDragX, 0);
                touchDownX = x;
                if (!isDragTolerated(x, y)) {
                    fireTouchDraggedCallback();
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                settleActors(x, y);
            }
        });
    }

    private void fireTouchDraggedCallback() {
        if (listener != null) {
            listener.touchDragged();
        }
    }

    private boolean isDragTolerated(float x, float y) {
        float dragAmount = Math.abs(x - lastTouchDown.x);
        return dragAmount <= dragTolerance;
    }

    /**
     * CLOSEST_ACTOR always snaps to the nearest actor. DRAG_DIRECTION follows the drag direction
     * only when the drag exceeded the tolerance, and treats a tap like CLOSEST_ACTOR.
     */
    private void settleActors(float x, float y) {
        if (browseType.equals(BrowseType.CLOSEST_ACTOR)) {
            settleActorsByClosestActor();
        } else if (!isDragTolerated(x, y)) {
            settleActorsByDragDirection(x);
        } else {
            settleActorsByClosestActor();
        }
    }

    /**
     * Dragging left rotates the next actor back by its angle; dragging right rotates the previous
     * one forward by the rest of a full turn. This rotation is applied only when it is smaller
     * than the spacing: with four actors 90° apart, a next actor at 60° turns by -60°, while one
     * at 120° is skipped. The final closest-actor pass then sets the selection.
     */
    private void settleActorsByDragDirection(float x) {
        double moveAngle = 0;
        if (x < lastTouchDown.x) {
            Actor nextActor = getNextActor(selectedActor);
            double actorAngle = actorAngles.get(nextActor);
            moveAngle = -actorAngle;
        } else if (x > lastTouchDown.x) {
            Actor previousActor = getPreviousActor(selectedActor);
            double actorAngle = actorAngles.get(previousActor);
            moveAngle = PERIGON_RADIAN - actorAngle;
        }
        if (Math.abs(moveAngle) < angleBetweenActors) {
            moveContentListByAngle(moveAngle, settleDuration);
        }

        settleActorsByClosestActor();
    }

    /**
     * Wraps past the last index to the first; getPreviousActor wraps the other way.
     */
    private Actor getNextActor(Actor a) {
        int index = contentList.indexOf(a);
        int nextIndex = index + 1;
        if (nextIndex >= contentList.size()) {
            nextIndex -= contentList.size();
        }
        return contentList.get(nextIndex);
    }

    private Actor getPreviousActor(Actor a) {
        int index = contentList.indexOf(a);
        int previousIndex = index - 1;
        if (previousIndex < 0) {
            previousIndex += contentList.size();
        }
        return contentList.get(previousIndex);
    }

    /**
     * Picks the actor with the smallest turn to angle zero, either back by its angle or forward by
     * the rest of the turn, and rotates all actors by that signed amount. For example, actors at
     * 30° and 300° need -30° and +60°, so the ring turns -30°. On a tie the actor found first is
     * kept, since the comparisons are strict.
     */
    private void settleActorsByClosestActor() {
        double minAngularDifference = PERIGON_DEGREES;
        double angularDifference = PERIGON_DEGREES;
        Actor closestActor = contentList.get(0);
        for (Actor a : contentList) {
            double angularDifferenceToZero = Math.toDegrees(actorAngles.get(a));
            double angularDifferenceToPerigon = PERIGON_DEGREES - Math.toDegrees(actorAngles.get(a));
            if (angularDifferenceToZero < minAngularDifference) {
                closestActor = a;
                minAngularDifference = angularDifferenceToZero;
                angularDifference = -angularDifferenceToZero;
            }
            if (angularDifferenceToPerigon < minAngularDifference) {
                closestActor = a;
                minAngularDifference = angularDifferenceToPerigon;
                angularDifference = angularDifferenceToPerigon;
            }
        }
        moveContentListByAngle(Math.toRadians(angularDifference), settleDuration);
        setSelectedActor(closestActor);
    }

    /**
     * The listener is told only when the selection actually changes.
     */
    private void setSelectedActor(Actor closestActor) {
        if (!closestActor.equals(selectedActor)) {
            fireSelectedActorChangedEvent(closestActor);
        }
        selectedActor = closestActor;
    }

    public int getSelectedActorIndex() {
        return contentList.indexOf(selectedActor);
    }

    private void fireSelectedActorChangedEvent(Actor closestActor) {
        if (listener != null) {
            listener.selectedActorChanged(closestActor);
        }
    }

    private void moveContentList(float start, float end, float duration) {
        for (Actor content : contentList) {
            moveContent(content, start, end, duration);
        }
        setZIndexes(duration);
    }

    public void moveContentListByAngle(double angle, float duration) {
        for (Actor content : contentList) {
            moveContentByAngle(content, angle, duration);
        }
        setZIndexes(duration);
    }

    private void sortByZindex() {
        zIndexedList.clear();
        zIndexedList.addAll(contentList);
        Collections.sort(zIndexedList, zComparator);

        for (int i = 0; i < zIndexedList.size(); i++) {
            zIndexedList.get(i).setZIndex(i);
        }
    }

    /**
     * An instant move sorts once. A timed move replaces any earlier sort window with one lasting
     * the move's duration, since scales change during the tween.
     */
    private void setZIndexes(float duration) {
        if (duration == 0) {
            sortByZindex();
        } else {
            clearActions();
            addAction(sequence(startCheckingZindexes, delay(duration), stopCheckingZindexes));
        }
    }

    private void moveContent(Actor content, float start, float end, float duration) {
        // Turns a horizontal drag into an angle; e.g. radius 200 and a 200 px drag give atan(1) =
        // π/4. Rightward drags increase the angle.
        float dragDistance = end - start;
        double moveAngle = Math.atan(dragDistance / radius);
        moveContentByAngle(content, moveAngle, duration);
    }

    /**
     * The stored angle changes at once. With zero duration the actor is placed and scaled
     * directly; otherwise moveInParts builds the tween, and the step check runs either way.
     */
    private void moveContentByAngle(Actor content, double angle, float duration) {
        double actorAngle = actorAngles.get(content);
        double newAngle = actorAngle + angle;
        newAngle = normalizeAngle(newAngle);
        float x = (float) (Math.sin(newAngle) * radius);
        actorAngles.put(content, newAngle);

        if (duration == 0) {
            content.setPosition(x, 0);
            scaleActor(content, newAngle, duration);
        } else {
            moveInParts(content, newAngle, angle, actorAngle, duration);
        }

        checkStep(angle, actorAngle, newAngle, content);
    }

    /**
     * Splits a timed move at π/2 or 3π/2, where sine reaches its extremes, so the actor travels
     * out to the ring's edge and back. For example, 60° to 120° splits at 90° with half the
     * duration each, and x goes from r·sin 60° to r and back. Without the split both ends share
     * one x and the actor would not move.
     */
    private void moveInParts(Actor content, double newAngle, double angle, double actorAngle, float duration) {
        if (angle != 0) {
            double firstAngle = actorAngle;
            double secondAngle = newAngle;
            if (angle > 0) {
                if (actorAngle <= Math.PI / 2 && newAngle > Math.PI / 2) {
                    firstAngle = Math.PI / 2;
                    secondAngle = newAngle;
                } else if (actorAngle <= Math.PI * 3 / 2 && newAngle > Math.PI * 3 / 2) {
                    firstAngle = Math.PI * 3 / 2;
                    secondAngle = newAngle;
                }
            } else {
                if (actorAngle > Math.PI / 2 && newAngle <= Math.PI / 2) {
                    firstAngle = Math.PI / 2;
                    secondAngle = newAngle;
                } else if (actorAngle > Math.PI * 3 / 2 && newAngle <= Math.PI * 3 / 2) {
                    firstAngle = Math.PI * 3 / 2;
                    secondAngle = newAngle;
                }
            }

            float firstX = (float) (Math.sin(firstAngle) * radius);
            float secondX = (float) (Math.sin(secondAngle) * radius);

            // Each part's share of the duration equals its share of the total angle. With no
            // crossing, the first part has zero length and zero duration.
            double firstFactor = (firstAngle - actorAngle) / angle;
            double secondFactor = (secondAngle - firstAngle) / angle;

            float firstScaleAmount = getScaleAmount(firstAngle);
            float secondScaleAmount = getScaleAmount(secondAngle);

            float firstDuration = (float) (duration * firstFactor);
            float secondDuration = (float) (duration * secondFactor);

            content.addAction(sequence(
                    scaleTo(firstScaleAmount, firstScaleAmount, firstDuration),
                    scaleTo(secondScaleAmount, secondScaleAmount, secondDuration)
            ));
            content.addAction(sequence(
                    moveTo(firstX, 0f, firstDuration),
                    moveTo(secondX, 0f, secondDuration)
            ));
        }
    }

    /**
     * Reports an actor crossing angle π, the back of the ring: FORWARD when its angle rises past
     * π, BACKWARD when it falls to π or below. For example, 170° to 190° fires FORWARD with that
     * actor's index.
     */
    private boolean checkStep(double angle, double actorAngle, double newAngle, Actor actor) {
        boolean stepped = true;

        if (angle > 0) {
            if (actorAngle <= Math.PI && newAngle > Math.PI) {
                step(RingMenuListener.Direction.FORWARD, actor);
                return stepped;
            }
        } else {
            if (actorAngle > Math.PI && newAngle <= Math.PI) {
                step(RingMenuListener.Direction.BACKWARD, actor);
                return stepped;
            }
        }

        return false;
    }

    private void step(RingMenuListener.Direction direction, Actor steppingActor) {
        if (listener != null) {
            listener.step(direction, steppingActor, contentList.indexOf(steppingActor));
        }
    }

    /**
     * Wraps by a single turn, so inputs between -2π and 4π land in [0, 2π]; exactly 2π is left as
     * is.
     */
    private double normalizeAngle(double angle) {
        if (angle > PERIGON_RADIAN) {
            angle -= PERIGON_RADIAN;
        } else if (angle < 0) {
            angle += PERIGON_RADIAN;
        }
        return angle;
    }

    /**
     * Depth runs from 0 at angle 0 to 2·radius, the group width, at π, and scale falls linearly
     * from 1 to scaleFloor. For example, at π/2 with the default floor of 0.3, scale is 1 -
     * 0.5·0.7 = 0.65.
     */
    private float getScaleAmount(double angle) {
        float depth = (float) (radius - Math.cos(angle) * radius);
        float scaleDownAmount = (depth / getWidth()) * (1f - scaleFloor);
        return 1f - scaleDownAmount;
    }

    private void scaleActor(Actor content, double angle, float duration) {
        float scaleAmount = getScaleAmount(angle);
        if (duration == 0) {
            content.setScale(scaleAmount, scaleAmount);
        } else {
            content.addAction(scaleTo(scaleAmount, scaleAmount, duration));
        }
    }

    public void setListener(RingMenuListener listener) {
        this.listener = listener;
    }

    public void setSettleDuration(float settleDuration) {
        this.settleDuration = settleDuration;
    }

    public void setDragTolerance(float dragTolerance) {
        this.dragTolerance = dragTolerance;
    }

    public void setBrowseType(BrowseType browseType) {
        this.browseType = browseType;
    }

    public enum BrowseType {
        CLOSEST_ACTOR,
        DRAG_DIRECTION
    }
}
