/*
 * Shows a sliding banner with a countdown for the campaign at the head of a queue of timers.
 * Timers enter through addTimer or addTimerWithPriority and are skipped when their id is already
 * queued; processQueue makes the head the current timer and moves the widget's click listener to
 * it. show slides the banner down and restarts the countdown from the current timer's fixed
 * finishing time, and dismiss slides it back above the screen. When a countdown reaches zero, or
 * dismissFromQueue is called after a purchase, the current timer leaves the queue and the banner
 * slides out and, if another timer waits, slides back in showing it.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.LinkedList;
import java.util.List;

import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.util.CampaignManager;
import net.renroria.mobile.canakokey.core.util.DateUtil;

public class CampaignTimerWidget extends WidgetGroup {
    private Group root;
    private Label time;
    private List<CampaignTimer> queue;
    private RootScreen screen;
    private ResolutionHelper resolutionHelper;
    private CampaignTimer currentTimer;
    /**
     * Seconds left on the displayed countdown, decremented once per second by the label's action
     * rather than re-read from the clock.
     */
    private long currentTimeInFocus;
    private CampaignManager campaignManager;

    public CampaignTimerWidget(StageBuilder stageBuilder, CampaignManager campaignManager, RootScreen screen) {
        super();
        queue = new LinkedList<CampaignTimer>();
        currentTimeInFocus = 0;
        this.resolutionHelper = stageBuilder.getResolutionHelper();
        this.campaignManager = campaignManager;
        this.screen = screen;
        // Build failures are rethrown as RuntimeException with the cause attached.
        try {
            root = stageBuilder.buildGroup("CampaignTimerWidget.xml");
        } catch (Exception e) {
            throw new RuntimeException("Could not build CampaignTimerWidget.xml", e);
        }
        this.addActor(root);
        initViews();
    }

    private void initViews() {
        if (root != null) {
            setSize(root.getWidth(), root.getHeight());
            // Sits 0.7 of its width left of the screen middle and starts above the top edge; e.g.
            // screen width 1280 and group width 400 give x = 640 - 280 = 360.
            setPosition(resolutionHelper.getScreenWidth() * 0.5f - root.getWidth() * 0.7f, resolutionHelper.getScreenHeight() + root.getHeight());

            time = (Label) root.findActor("time");

            Group tag = (Group) root.findActor("tagGroup");
            float rotateAmount = 5.0f;
            tag.setOrigin(Align.left);
            tag.clearActions();
            // The tag swings 5 degrees about its left edge over one second, rests two seconds,
            // swings back over one second, and loops forever.
            tag.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(rotateAmount, 1.0f, Interpolation.pow2), Actions.delay(2.0f), Actions.rotateBy(-rotateAmount, 1.0f, Interpolation.pow2))));
        }
    }

    private void startTextTimer() {
        if (currentTimer != null) {
            // Whole seconds left, truncated; e.g. 90,500 ms to go gives 90. With no current timer
            // the previous value is reused.
            currentTimeInFocus = (currentTimer.finishingTime - System.currentTimeMillis()) / 1000;
        }

        if (currentTimeInFocus <= 0) {
            handleCountdownExpire();
        } else {
            time.setText(DateUtil.toTimeString(currentTimeInFocus));
            // Clearing first keeps repeated show calls from stacking several one-second tick loops
            // on the label.
            time.clearActions();
            time.addAction(Actions.forever(Actions.delay(1.0f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    currentTimeInFocus--;
                    time.setText(DateUtil.toTimeString(currentTimeInFocus));
                    if (currentTimeInFocus <= 0) {
                        handleCountdownExpire();
                    }
                }
            }))));
        }
    }

    private void handleCountdownExpire() {
        // The label's tick loop is stopped by a queued clear action rather than a direct clear,
        // taking effect when the label next acts.
        addClearActionsAction(time);
        // campaign type 1 is the special offer
        if (currentTimer.campaignType == 1) {
            // The flag is cleared before the menu screen's auto campaign check; the screen cast
            // below holds because CampaignManager builds this widget only for a MenuScreen.
            campaignManager.setSpecialOfferActive(false);
            ((MenuScreen)screen).checkAutoCampaignPopup();
        }
        dismissFromQueue();
    }

    public void show() {
        // Does nothing while the queue is empty, so timers added with addTimer appear only on a
        // later show call.
        if (!queue.isEmpty()) {
            float toGoY = (resolutionHelper.getScreenHeight() - resolutionHelper.getGameAreaBounds().y) * 0.5f;
            // Target y centres the banner in the band above the game area and then lowers it by
            // its height; e.g. screen height 800, game area y 40 and height 100 give 380 + 40 -
            // 100 = 320.
            toGoY += resolutionHelper.getGameAreaBounds().y - getHeight();

            // Restarts two heights above the top edge so each show slides in over one second, even
            // if an earlier slide was cut off by clearActions.
            setPosition(getX(), resolutionHelper.getScreenHeight() + getHeight() * 2);
            clearActions();
            setTouchable(Touchable.enabled);
            addAction(Actions.sequence(Actions.show(),
                    Actions.moveTo(getX(), toGoY, 1.f, Interpolation.pow2Out)));

            startTextTimer();
        }
    }

    public void dismiss(Action finishAction) {
        clearActions();
        setTouchable(Touchable.enabled);
        // Touch is off while sliding out, then the banner hides, finishAction runs, and touch is
        // turned back on.
        addAction(Actions.sequence(Actions.touchable(Touchable.disabled), Actions.moveTo(getX(), resolutionHelper.getScreenHeight() + getHeight(), 1.f, Interpolation.pow2In), Actions.hide(), finishAction, Actions.touchable(Touchable.enabled)));
    }

    public void dismiss() {
        // With nothing to follow, the finish action is just a second hide.
        dismiss(Actions.hide());
    }

    private boolean queueAlreadyHas(CampaignTimer timer) {
        for (CampaignTimer t : queue) {
            // Timers are matched by id, so a second timer for the same campaign is ignored even
            // with a different time.
            if (timer.id.equals(t.id)) {
                return true;
            }
        }
        return false;
    }

    public void addTimer(CampaignTimer timer) {
        if (!queueAlreadyHas(timer)) {
            queue.add(timer);

            // Only the first timer of an empty queue becomes current here; later ones wait until
            // dismissFromQueue reaches them.
            if (queue.size() == 1) {
                processQueue();
            }
        }
    }

    public void addTimerWithPriority(CampaignTimer timer) {
        if (!queueAlreadyHas(timer)) {
            // The new timer goes to the head and becomes current at once.
            queue.add(0, timer);
            if (currentTimer != null && !queue.isEmpty()) {
                processQueue();
                // When a timer was already current, the banner slides out and comes back with the
                // new timer; otherwise it slides straight in.
                dismiss(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        CampaignTimerWidget.this.show();
                    }
                }));
            } else {
                processQueue();
                show();
            }
        }
    }

    /**
     * Returns true when the queue still had a head to make current; an empty queue leaves
     * currentTimer pointing at the last timer shown.
     */
    private boolean processQueue() {
        boolean newTimerAhead = false;
        if (!queue.isEmpty()) {
            CampaignTimer timer = queue.get(0);

            // The old listener is removed before the head's is added, so only one campaign
            // responds to a tap.
            if (currentTimer != null) {
                removeListener(currentTimer.clickListener);
            }
            addListener(timer.clickListener);
            currentTimer = timer;

            newTimerAhead = true;
        }
        return newTimerAhead;
    }

    public void dismissFromQueue() {
        // CampaignTimer does not override equals, so this removes the very instance on display.
        queue.remove(currentTimer);

        boolean newTimerAhead = processQueue();
        if (newTimerAhead) {
            dismiss(Actions.run(new Runnable() {
                @Override
                public void run() {
                    CampaignTimerWidget.this.show();
                }
            }));
        } else {
            dismiss();
        }
    }

    private void addClearActionsAction(final Actor actor) {
        actor.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                actor.clearActions();
            }
        }));
    }

    /**
     * finishingTime is fixed at creation from remainingSeconds, e.g. 3600 seconds gives now plus
     * 3,600,000 ms, so time keeps passing while the banner is hidden.
     */
    public static class CampaignTimer {
        public String id;
        public long remainingSeconds;
        public ClickListener clickListener;
        public int campaignType = -1;
        private long finishingTime;

        public CampaignTimer(String id, long remainingSeconds, ClickListener clickListener, int campaignType) {
            this.id = id;
            this.remainingSeconds = remainingSeconds;
            this.clickListener = clickListener;
            this.campaignType = campaignType;
            finishingTime = System.currentTimeMillis() + 1000L * remainingSeconds;
        }
    }
}
