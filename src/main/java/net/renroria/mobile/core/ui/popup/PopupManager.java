/*
 * Keeps at most one active popup on screen plus a first-in, first-out queue of popups waiting
 * their turn. get builds a Popup from a layout file through StageBuilder, using the screen size
 * from its resolution helper. show displays a popup or queues it. hide animates the active popup
 * out and moves on to the next queued one. showWithPriority preempts the active popup and puts it
 * back in the queue. update forwards the frame delta to the active popup so its auto-close timer
 * runs.
 */
package net.renroria.mobile.core.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;

public class PopupManager {

    private float screenWidth;
    private float screenHeight;
    private Popup nextPopup;
    private Popup activePopup;
    private StageBuilder stageBuilder;
    /**
     * Every popup created through get uses this animation.
     */
    private Popup.ActionType actionType = Popup.ActionType.MOVE_ACTION;
    /**
     * Must stay a LinkedList, because showWithPriority casts it to call addFirst.
     */
    private Queue<Popup> popupQueue = new LinkedList<Popup>();
    private Map<String, Popup> singleInstancePopups = new HashMap<String, Popup>();

    public PopupManager(StageBuilder stageBuilder) {
        this.stageBuilder = stageBuilder;
        screenWidth = stageBuilder.getResolutionHelper().getScreenWidth();
        screenHeight = stageBuilder.getResolutionHelper().getScreenHeight();
    }

    /**
     * contains uses Popup.equals, that is the unique id, so the same popup is never queued twice.
     */
    private void addPopupToQueue(Popup popup) {
        if (popup != null && !popupQueue.contains(popup)) {
            popupQueue.add(popup);
        }
    }

    private void showNextPopup() {
        if (!popupQueue.isEmpty()) {
            nextPopup = popupQueue.poll();
            showPopup(nextPopup);
        }
    }

    private void showPopup(Popup popup) {
        popup.show();
        activePopup = popup;
    }

    private void showSuddenly(Popup popup) {
        activePopup = popup;
        activePopup.showWithoutAnimation();
    }

    /**
     * If the popup equals the active one, it is shown again, which re-adds it, re-animates it and
     * resets its timer. With no active popup but a non-empty queue, the new popup joins the tail
     * and the head is shown, so earlier requests keep their order.
     */
    public void show(Popup popup) {
        if (activePopup != null) {
            if (!activePopup.equals(popup)) {
                addPopupToQueue(popup);
            } else {
                activePopup.show();
            }
        } else if (popupQueue.isEmpty()) {
            showPopup(popup);
        } else {
            addPopupToQueue(popup);
            showNextPopup();
        }
    }

    public void showWithPriority(Popup popup) {
        showWithPriority(popup, false);
    }

    public void showWithPrioritySuddenly(Popup popup) {
        showWithPriority(popup, true);
    }

    /**
     * The preempted popup is removed without animation or onHide. For example, if A is active and
     * B arrives with priority, A goes to the back of the queue, unless A itself came in with
     * priority, in which case it goes to the front and returns right after B.
     */
    public void showWithPriority(Popup popup, boolean isSuddenly) {
        if (activePopup != null) {
            Popup hiddenPopup = hideSuddenly(activePopup);
            if (hiddenPopup != null && !hiddenPopup.isSingleInstance()) {
                if (hiddenPopup.isPriority()) {
                    ((LinkedList<Popup>) popupQueue).addFirst(hiddenPopup);
                } else {
                    popupQueue.add(hiddenPopup);
                }
            }
        }
        popup.setPriority(true);

        if (isSuddenly) {
            showSuddenly(popup);
        } else {
            showPopup(popup);
        }
    }

    @Deprecated
    public Popup hideSuddenly(Popup popup) {
        if (activePopup != null && activePopup.equals(popup)) {
            activePopup.hide();
            activePopup = null;
        } else {
            popup = null;
        }
        return popup;
    }

    public boolean hide(Popup popup) {
        return hide(popup, null);
    }

    /**
     * The active popup is cleared at once while its exit animation keeps playing; queued popups
     * are dropped without onHide.
     */
    public void hideAll() {
        if (activePopup != null) {
            activePopup.hideWithAnimation();
            activePopup = null;
        }
        popupQueue.clear();
    }

    /**
     * onHide fires even when the popup is neither active nor queued. The result is true only if it
     * was active or was removed from the queue.
     */
    public boolean hide(Popup popup, Runnable animationFinishedRunnable) {
        boolean handled = false;
        if (popup != null) {
            if (popup.getListener() != null) {
                popup.getListener().onHide();
            }
            if (popup.equals(activePopup)) {
                popup.hideWithAnimation(animationFinishedRunnable);
                activePopup = null;
                showNextPopup();
                handled = true;
            } else {
                if (popupQueue.remove(popup)) {
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Same outcome as hide, but removes the popup instantly and never calls onHide.
     */
    public boolean hideSuddenlyAndShowNext(Popup popup) {
        boolean handled = false;
        if (popup != null) {
            if (popup.equals(activePopup)) {
                popup.hide();
                activePopup = null;
                showNextPopup();
                handled = true;
            } else {
                if (popupQueue.remove(popup)) {
                    handled = true;
                }
            }
        }
        return handled;
    }

    // Get popup;
    public Popup get(Stage stage, String popupFileName, boolean isModal, boolean isAutoClose, int timerSec) {
        Popup popup;
        try {
            Group visual = stageBuilder.buildGroup(popupFileName);
            popup = new Popup.Builder().visual(visual).filename(popupFileName).animation(actionType).modal(isModal).autoClose(isAutoClose, timerSec).screenWidth(screenWidth)
                    .screenHeight(screenHeight).manager(this).stage(stage).build();
        } catch (Exception e) {
            popup = null;
            e.printStackTrace();
        }
        return popup;

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } 
        else if (!(obj instanceof PopupManager)) {
            return false;
        } 
        else {
            PopupManager popupManager = (PopupManager) obj;
            if ((popupManager.screenHeight != screenHeight) || (popupManager.screenWidth != screenWidth) || !(popupManager.actionType.equals(actionType)))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + Float.floatToIntBits(screenHeight);
        result = 31 * result + Float.floatToIntBits(screenWidth);
        result = 31 * result + actionType.hashCode();
        return result;
    }

    public Popup getActivePopup() {
        return activePopup;
    }

    /**
     * Call once per frame; queued popups do not advance their timers.
     */
    public void update(float delta) {
        final Popup activePopup = getActivePopup();
        if (activePopup != null) {
            activePopup.update(delta);
        }
    }
}
