/*
 * Wraps a scene2d Group as a popup that a PopupManager shows, hides and times, with a fluent
 * Builder collecting the settings the constructor copies in. The constructor hides the group and
 * records its size and the screen centre. It moves a child named "transparentBg" from the group
 * onto the stage as a full-screen backdrop and attaches a hide-on-click listener to each direct
 * Button child. show and showWithoutAnimation add the group to the stage, run the optional
 * popupBuilder steps and then animate in according to actionType. hideWithAnimation queues an exit
 * sequence that ends by removing the group from the stage. The manager calls update every frame so
 * the auto-close timer can fire.
 */
package net.renroria.mobile.core.ui.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.util.UUID;

public class Popup {

    private PopupListener listener;
    private PopupManager manager;
    private Group visual;
    private String name;
    /**
     * Defaults to MOVE_ACTION but is always overwritten from the Builder in the constructor.
     */
    private ActionType actionType = ActionType.MOVE_ACTION;
    /**
     * Centre point used by the scale and move entry animations; when null they centre on the
     * screen. NO_ACTION and showWithoutAnimation ignore it.
     */
    private Vector2 popupPosition;
    /**
     * Nothing in this class changes it, so the backdrop is put back at (0,0) on every show.
     */
    private Vector2 transparentBgPosition = new Vector2(0f,0f);
    private boolean priority;
    private boolean singleInstance;
    private boolean isModal;
    private boolean isAutoClose;
    private Image transparentBg;
    /**
     * Auto-close delay in seconds, compared with elapsedTime in update.
     */
    private int timerSecs;
    /**
     * Accumulated frame delta since the last show or showWithoutAnimation, both of which reset it
     * to 0.
     */
    private float elapsedTime;
    private float screenWidth;
    private float screenHeight;
    private Stage stage;
    private float midScreenY;
    private float midScreenX;
    /**
     * Captured in the constructor before setModal can enlarge the group, so centring always uses
     * the layout's own size.
     */
    private float originalWidth;
    private float originalHeight;
    /**
     * Optional helper that gets a back-reference to this popup and is asked to build, recover
     * saved state and post-build on each show.
     */
    private PopupBuilder popupBuilder;
    private String uniqueId;
    private String filename;
    /**
     * Only stored and exposed here; true unless changed through the setter.
     */
    private boolean backKeyHandleEnabled = true;

    /**
     * Chooses the entry and exit animations in animateStart and animateEnd.
     */
    public enum ActionType {
        NO_ACTION, SCALE_ACTION, MOVE_ACTION
    }

    /**
     * Fluent builder whose build passes itself to the Popup constructor. visual must be set before
     * build because the constructor reads its size and children. stage must be set when the group
     * has a "transparentBg" child.
     */
    public static class Builder {

        private float screenWidth;
        private float screenHeight;
        private Group visual;
        private ActionType actionType = ActionType.MOVE_ACTION;
        private boolean isModal;
        private int timerSecs = 0;
        private String name;
        private boolean isAutoClose;
        private PopupManager manager;
        private PopupBuilder popupBuilder;
        /**
         * Generated once per Builder, so every Popup built from the same Builder gets the same id
         * and compares equal to the others.
         */
        private String uniqueId = UUID.randomUUID().toString();
        private String filename;
        private Stage stage;

        public Builder() {

        }

        public Builder visual(Group visual) {
            this.visual = visual;
            // The popup name is the group's name at the moment this is called.
            this.name = visual.getName();
            return this;
        }

        public Builder animation(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        /**
         * Takes a Boolean that is auto-unboxed, so passing null throws a NullPointerException.
         */
        public Builder modal(Boolean isModal) {
            this.isModal = isModal;
            return this;
        }

        /**
         * timerSecs is in seconds, because update compares it with the summed frame deltas.
         */
        public Builder autoClose(Boolean isAutoClose, int timerSecs) {
            this.isAutoClose = isAutoClose;
            this.timerSecs = timerSecs;
            return this;
        }

        public Builder screenWidth(float screenWidth) {
            this.screenWidth = screenWidth;
            return this;
        }

        public Builder screenHeight(float screenHeight) {
            this.screenHeight = screenHeight;
            return this;
        }

        public Builder manager(PopupManager manager) {
            this.manager = manager;
            return this;
        }

        public Builder stage(Stage stage) {
            this.stage = stage;
            return this;
        }

        public Builder filename(String filename) {
            this.filename = filename;
            return this;
        }

        public Popup build() {
            Popup popupWidget = new Popup(this);
            return popupWidget;
        }
    }

    /**
     * The order of steps matters. The group size is read before setModal may stretch it to the
     * screen, and the origin is set to the centre so scale animations grow from the middle.
     */
    public Popup(Builder builder) {

        this.builder = builder;
        this.visual = builder.visual;
        this.filename = builder.filename;
        this.actionType = builder.actionType;
        this.name = builder.name;
        this.screenWidth = builder.screenWidth;
        this.screenHeight = builder.screenHeight;
        this.isModal = builder.isModal;
        this.isAutoClose = builder.isAutoClose;
        this.timerSecs = builder.timerSecs;
        this.manager = builder.manager;
        this.stage = builder.stage;
        this.popupBuilder = builder.popupBuilder;
        this.uniqueId = builder.uniqueId;
        
        // Gives the helper a back-reference before any show calls its build steps.
        if (popupBuilder != null) {
        	popupBuilder.popup = this;
        }

        // The group stays hidden until an entry animation or showWithoutAnimation makes it
        // visible.
        visual.setVisible(false);
        midScreenY = screenHeight / 2f;
        midScreenX = screenWidth / 2f;
        originalWidth = visual.getWidth();
        originalHeight = visual.getHeight();

        // The transparent background is moved out of the popup group onto the stage itself
        if (visual.findActor("transparentBg") != null) {
            transparentBg = (Image) visual.findActor("transparentBg");
            visual.removeActor(transparentBg);
            transparentBg.setVisible(false);
            // The backdrop is added to the stage now, before show adds the group, so the backdrop
            // draws underneath the popup.
            transparentBg.setPosition(transparentBgPosition.x, transparentBgPosition.y);
            stage.addActor(transparentBg);
        }
        // Uses the original size, so the scale pivot stays at the layout's centre even after a
        // modal resize.
        visual.setOrigin(originalWidth / 2, originalHeight / 2);
        // getChildren covers only direct children, so buttons nested in sub-groups get no default
        // hide listener.
        setDefaultButtonListeners(visual);
        setModal(isModal);
    }

    /**
     * Only ever enlarges the group; passing false leaves the size unchanged. For example, a
     * 400x300 group on a 1280x720 screen becomes 1280x720, while the positioning maths still uses
     * 400x300.
     */
    public void setModal(boolean isModal) {
        if (isModal) {
            visual.setSize(screenWidth, screenHeight);
        }
    }

    /**
     * Adds the group first so the popupBuilder steps run while it is on the stage, then starts the
     * entry animation. elapsedTime is reset last, so auto-close counts from this show.
     */
    protected void show() {
        if (transparentBg != null) {
            transparentBg.setPosition(transparentBgPosition.x, transparentBgPosition.y);
        }
        stage.addActor(visual);
        if (popupBuilder != null) {
        	popupBuilder.build();
            popupBuilder.recoverSavedState();
            popupBuilder.postBuild();
        }
        animateStart();
        elapsedTime = 0;
    }

    /**
     * Places the group at the screen centre at once and calls onShow directly. The backdrop still
     * appears through a queued action on the next act.
     */
    protected void showWithoutAnimation() {
        if (transparentBg != null) {
            transparentBg.setPosition(transparentBgPosition.x, transparentBgPosition.y);
        }
        stage.addActor(visual);
        if (popupBuilder != null) {
        	popupBuilder.build();
            popupBuilder.recoverSavedState();
            popupBuilder.postBuild();
        }
        visual.setPosition(midScreenX - originalWidth / 2, midScreenY - originalHeight / 2);
        visual.setVisible(true);
        visual.addAction(modalActionStart());
        elapsedTime = 0;
        if (listener != null) {
            listener.onShow();
        }
    }    

    /**
     * Immediate removal with no exit animation and no listener call; the backdrop is hidden
     * directly rather than through modalActionEnd.
     */
    protected void hide() {
        visual.setVisible(false);
        if (transparentBg != null) {
            transparentBg.setVisible(false);
        }
        stage.getRoot().removeActor(visual);
    }

    protected void hideWithAnimation() {
        animateEnd(null);
    }

    protected void hideWithAnimation(Runnable animationFinishedRunnable) {
        animateEnd(animationFinishedRunnable);
    }

    private Builder builder;

    /**
     * Dispatches to one of three entry sequences; each ends by showing the backdrop and then
     * calling onShow.
     */
    protected void animateStart() {
        switch (actionType) {
        case NO_ACTION:
            noActionStart();
            break;
        case SCALE_ACTION:
            scaleActionStart();
            break;
        case MOVE_ACTION:
            moveActionStart();
            break;
        }
    }

    /**
     * Wrapped in a run action so the backdrop appears at its place in the sequence, after the
     * entry motion finishes, rather than when the sequence is built.
     */
    private Action modalActionStart() {
        return run(new Runnable() {
            public void run() {
                if (isModal && transparentBg != null) {
                    transparentBg.setSize(screenWidth, screenHeight);
                    transparentBg.setVisible(true);
                }
            }
        });
    }

    /**
     * Also runs inside the sequence, so the backdrop stays up until the exit motion has finished.
     */
    private Action modalActionEnd() {
        return run(new Runnable() {
            public void run() {
                if (isModal && transparentBg != null) {
                    transparentBg.setVisible(false);
                }
            }
        });
    }

    private void noActionStart() {
        // moveTo without a duration is instant, so the whole sequence completes within one act:
        // visible, centred, backdrop shown, onShow called.
        visual.addAction(sequence(visible(true), moveTo(midScreenX - originalWidth * 0.5f, midScreenY - originalHeight * 0.5f), modalActionStart(), run(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onShow();
                }
            }
        })));
    }

    /**
     * When a runnable is given, it runs before the group is removed from the stage.
     */
    private void noActionEnd(Runnable animationFinishedRunnable) {
        if (animationFinishedRunnable == null) {
            visual.addAction(sequence(modalActionEnd(), removeActor()));
        } else {
            visual.addAction(sequence(modalActionEnd(), run(animationFinishedRunnable), removeActor()));
        }
    }

    /**
     * For example, popupPosition (640,360) with a 400x300 group gives a position of (440,210).
     * Without popupPosition the screen centre is used.
     */
    private void scaleActionStart() {
        visual.setVisible(false);
        if (popupPosition != null) {
            visual.setPosition(popupPosition.x - originalWidth / 2, popupPosition.y - originalHeight / 2);
        } else {
            visual.setPosition(midScreenX - originalWidth / 2, midScreenY - originalHeight / 2);
        }
        // This instant scale to zero is queued before startAction, so on the next act it runs
        // first and the 0.5 s swing grows the group from nothing.
        visual.addAction(Actions.scaleTo(0, 0));
        visual.setVisible(true);

        ScaleToAction scaleAction = Actions.scaleTo(1, 1, 0.5f);
        scaleAction.setInterpolation(Interpolation.swing);
        SequenceAction startAction = new SequenceAction();
        startAction.addAction(scaleAction);
        startAction.addAction(modalActionStart());
        startAction.addAction(Actions.run(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onShow();
                }
            }
        }));
        visual.addAction(startAction);
    }

    /**
     * Starts one full screen width off the left edge, hidden while it jumps there, then swings to
     * its target in 0.5 s. For example, on a 1280x720 screen with a 400x300 group and no
     * popupPosition, it travels from (-1280,210) to (440,210).
     */
    private void moveActionStart() {
        float x = -screenWidth;
        SequenceAction startAction = new SequenceAction();
        startAction.addAction(Actions.visible(false));
        if (popupPosition != null) {
            startAction.addAction(Actions.moveTo(x, popupPosition.y - originalHeight / 2));
        } else {
            startAction.addAction(Actions.moveTo(x, midScreenY - originalHeight / 2));
        }
        startAction.addAction(Actions.visible(true));

        MoveToAction moveAction;
        if (popupPosition != null) {
            moveAction = Actions.moveTo(popupPosition.x - originalWidth / 2, popupPosition.y - originalHeight / 2, 0.5f);
        } else {
            moveAction = Actions.moveTo(midScreenX - originalWidth / 2, midScreenY - originalHeight / 2, 0.5f);
        }

        moveAction.setInterpolation(Interpolation.swing);
        startAction.addAction(moveAction);

        startAction.addAction(modalActionStart());
        startAction.addAction(Actions.run(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onShow();
                }
            }
        }));

        visual.addAction(startAction);
    }

    /**
     * Order: shrink over 0.5 s, hide, drop the backdrop, run the optional runnable, then remove
     * the group from the stage.
     */
    private void scaleActionEnd(Runnable animationFinishedRunnable) {
        if(animationFinishedRunnable != null) {
            visual.addAction(sequence(scaleTo(0, 0, 0.5f, Interpolation.swing), Actions.visible(false), modalActionEnd(), run(animationFinishedRunnable), removeActor()));
        } else {
            visual.addAction(sequence(scaleTo(0, 0, 0.5f, Interpolation.swing), Actions.visible(false), modalActionEnd(), removeActor()));
        }
    }

    private void moveActionEnd(Runnable animationFinishedRunnable) {
        // With a 1280-wide screen this is 1280 + 640 = 1920, which puts the group fully past the
        // right edge while it keeps its current y.
        float x = screenWidth + midScreenX;
        if(animationFinishedRunnable != null) {
            visual.addAction(sequence(moveTo(x, visual.getY(), 0.5f, Interpolation.swing), Actions.visible(false), modalActionEnd(), run(animationFinishedRunnable), removeActor()));
        }else{
            visual.addAction(sequence(moveTo(x, visual.getY(), 0.5f, Interpolation.swing), Actions.visible(false), modalActionEnd(), removeActor()));
        }
    }

    /**
     * Dispatches to the exit sequence that matches the entry animation chosen by actionType.
     */
    private void animateEnd(Runnable animationFinishedRunnable) {
        switch (actionType) {
        case NO_ACTION:
            noActionEnd(animationFinishedRunnable);
            break;
        case SCALE_ACTION:
            scaleActionEnd(animationFinishedRunnable);
            break;
        case MOVE_ACTION:
            moveActionEnd(animationFinishedRunnable);
            break;
        }
    }

    /**
     * clearListeners also drops the default hide listener. A Button's own ClickListener is
     * re-added so its pressed and over states keep working. findActor searches the whole group
     * tree. Returns false when no actor has that name.
     */
    public boolean setClickListener(String buttonName, ClickListener listener) {
        boolean buttonExists = false;
        Actor button = visual.findActor(buttonName);
        if (button != null) {
            button.clearListeners();
            if (button instanceof Button) {
                Button btn = (Button) button;
                button.addListener(btn.getClickListener());
            }
            button.addListener(listener);
            buttonExists = true;
        }
        return buttonExists;
    }

    /**
     * Keeps the existing listeners, so on a top-level button the default hide-on-click still fires
     * alongside the new one.
     */
    public boolean addClickListener(String buttonName, ClickListener listener) {
        boolean buttonExists = false;
        Actor button = visual.findActor(buttonName);
        if (button != null) {
            button.addListener(listener);
            buttonExists = true;
        }
        return buttonExists;
    }

    /**
     * Shared by every top-level button. It starts the exit animation on this popup, then lets
     * ClickListener finish its own bookkeeping.
     */
    private ClickListener defaultButtonClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            hideWithAnimation();
            super.clicked(event, x, y);
        }
    };

    private void setDefaultButtonListeners(Group widgetGroup) {
        Array<Actor> actors = widgetGroup.getChildren();
        for (Actor actor : actors) {
            if (actor instanceof Button) {
                Button button = (Button) actor;
                button.addListener(defaultButtonClickListener);
            }
        }
    }

    /**
     * Throws a NullPointerException when no actor has that id, because getActor returns null.
     */
    public void removeDefaultButtonClickListener(String buttonId) {
        getActor(buttonId).removeListener(defaultButtonClickListener);
    }

    /**
     * Mixes the name, animation, group, flags, screen size and manager, so name and manager must
     * be non-null here.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + name.hashCode();
        result = 31 * result + actionType.hashCode();
        result = 31 * result + visual.hashCode();
        result = 31 * result + (isModal ? 1 : 0);
        result = 31 * result + (isAutoClose ? 1 : 0);
        result = 31 * result + Float.floatToIntBits(screenHeight);
        result = 31 * result + Float.floatToIntBits(screenWidth);
        result = 31 * result + manager.hashCode();
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Group getVisual() {
        return visual;
    }

    /**
     * Called by PopupManager each frame for the active popup only. For example, with timerSecs 3
     * and 60 frames per second, elapsedTime reaches 3.0 after about 180 frames and the manager is
     * asked to hide the popup. With timerSecs 0 it hides on the first update.
     */
    protected void update(float delta) {
        elapsedTime += delta;
        if (isAutoClose) {
            if (timerSecs - elapsedTime <= 0) {
                manager.hide(this);
            }
        }
    }

    public Actor getActor(String name) {
        return visual.findActor(name);
    }

    /**
     * Interpreted as the popup's centre, not its lower-left corner.
     */
    public void setPopupPosition(Vector2 popupPosition) {
        this.popupPosition = popupPosition;
    }

    /**
     * Set by PopupManager.showWithPriority; when this popup is later preempted, it goes back to
     * the front of the queue instead of the back.
     */
    public boolean isPriority() {
        return priority;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public PopupListener getListener() {
        return listener;
    }

    /**
     * PopupManager drops a preempted popup for which this returns true instead of re-queueing it.
     */
    public boolean isSingleInstance() {
        return singleInstance;
    }

    /**
     * Identity rests only on uniqueId and the exact class. A popup with a null id equals only
     * itself, through the reference check.
     */
    @Override
    public boolean equals(Object obj) {
        
        if (obj == this) return true;
        
        if (obj == null || obj.getClass() != this.getClass()) return false;
        
        Popup popup = (Popup) obj;
        if (popup.getUniqueId() == null || this.getUniqueId() == null) {
            return false;
        } else if (popup.getUniqueId().equals(this.getUniqueId())){
            return true;
        } else {
            return false;
        }
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Image getTransparentBg() {
        return transparentBg;
    }

    /**
     * Only this flag lives here; nothing else in this class reads it.
     */
    public boolean isBackKeyHandleEnabled() {
        return backKeyHandleEnabled;
    }

    public void setBackKeyHandleEnabled(boolean backKeyHandleEnabled) {
        this.backKeyHandleEnabled = backKeyHandleEnabled;
    }
}
