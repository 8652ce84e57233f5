/*
 * Queues in-app notifications and shows them one at a time inside a shared Group that slides down
 * from the top of the current screen's stage. Each show call wraps its request in a
 * NotificationContainer, enqueues it, and calls checkQueueAndShow when nothing is displayed. That
 * method picks the first queued item allowed on the current screen, attaches its widget, wires
 * click listeners and animates it in. Dismissal, by click or by the "Notification" timer for
 * default notifications, animates the group away, hides it and shows the next queued item.
 * initialize must supply the game before any notification is shown.
 */
package net.renroria.mobile.canakokey.core.util;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.mobile.android.util.timer.SimpleTimerTask;
import net.renroria.mobile.android.util.timer.TimerManager;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.model.FriendModel;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.LobbyScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.widgets.Notification.AbstractNotificationWidget;
import net.renroria.mobile.canakokey.core.widgets.Notification.DefaultNotificationWidget;
import net.renroria.mobile.canakokey.core.widgets.Notification.FriendInvitationNotificationWidget;

public class NotificationManager {

    /**
     * Holds one pending notification and the widget that renders it. It is an inner class so it
     * can reach the manager's game and base group when laying out its view.
     */
    public class NotificationContainer {
        private String notificationText;
        private float notificationDuration;
        private boolean isError;
        private NotificationType type;
        private Object customObject;
        /**
         * May be null at construction; createBaseAndAddView fills it in before the view is used.
         */
        private AbstractNotificationWidget view;

        private NotificationContainer(String notificationText, float notificationDuration, boolean isError, NotificationType type, Object customObject,
                AbstractNotificationWidget view) {
            this.notificationText = notificationText;
            this.notificationDuration = notificationDuration;
            this.isError = isError;
            this.type = type;
            this.customObject = customObject;
            this.view = view;
        }

        /**
         * The widget first receives the listeners and this container, then sizes itself against
         * the base group. This runs after createBaseAndAddView has attached the view.
         */
        private void fillAndAdjustNotificationView(Map<String, ClickListener> clickListeners) {
            view.fillNotificationView(clickListeners, NotificationContainer.this);
            view.adjustWidgetBounds(NotificationContainer.this, notificationWidget, game.getResolutionHelper(), game.getAssetsInterface());
        }

        public Object getCustomObject() {
            return customObject;
        }

        public String getNotificationText() {
            return notificationText;
        }

        public boolean isError() {
            return isError;
        }
    }

    public NotificationManager(TimerManager timerManager) {
        this.timerManager = timerManager;
        notifications = new ArrayDeque<NotificationContainer>();
    }

    private void addDismissAnimation() {
        // Clears pending actions so a show animation still running cannot fight the slide-out.
        // Touch is disabled so the notification cannot be clicked again while leaving.
        notificationWidget.clearActions();
        notificationWidget.setTouchable(Touchable.disabled);
        notificationWidget.addAction(Actions.sequence(Actions.moveTo(0, game.getResolutionHelper().getScreenHeight(), 0.3F,
                Interpolation.pow5In), Actions.run(new Runnable() {
            @Override
            public void run() {
                notificationWidget.setVisible(false);
                // Cancelling here matters for click dismissal, because the auto-dismiss timer is
                // still pending then. The next queued item is shown only after this one is fully
                // hidden.
                timerManager.cancel("Notification");
                checkQueueAndShow();
            }
        })));
    }

    private void addNotificationGroup(RootScreen rootScreen) {
        // Detaches the base group from whatever stage held it, so it can be added to the current
        // screen's stage.
        notificationWidget.remove();
        addShowAnimation();
        notificationWidget.setVisible(true);
        notificationWidget.setTouchable(Touchable.enabled);
        rootScreen.getStage().addActor(notificationWidget);
    }

    private void addShowAnimation() {
        // Starts just above the top edge and drops by its own height. Example: screen height 800
        // and widget height 120 end at y 680.
        notificationWidget.setY(game.getResolutionHelper().getScreenHeight());
        notificationWidget.addAction(Actions.sequence(Actions.moveBy(0, -notificationWidget.getHeight(), 0.5F, Interpolation.bounceOut)));
    }

    /**
     * Lets callers retry the queue once the conditions checked by isNotificationAllowed may have
     * changed.
     */
    public void checkNotifications() {
        checkQueueAndShow();
    }

    private void checkQueueAndShow() {
        // Items skipped because they are not allowed are collected locally and appended to the
        // tail of the queue afterwards. Example: queue [A, B, C] with A blocked shows B and leaves
        // [C, A].
        NotificationContainer notificationContainer = notifications.poll();
        ArrayDeque<NotificationContainer> notAllowedNotifications = new ArrayDeque<NotificationContainer>();
        if (notificationContainer != null) { // Take next notification to show
            do {
                if (isNotificationAllowed(notificationContainer)) {
                    notifications.addAll(notAllowedNotifications);

                    RootScreen rootScreen = (RootScreen) game.getScreen();
                    // On failure the polled container is dropped, while the skipped ones have
                    // already been re-queued.
                    if (!createBaseAndAddView(notificationContainer, rootScreen.getStageBuilder())) {
                        game.sessionLog("NotificationManager", "Could not create notification view.");
                        return;
                    }
                    switch (notificationContainer.type) {
                        case FRIEND_INVITATION:
                            toggleFriendInvitationNotification(notificationContainer);
                            break;
                        default:
                            toggleDefaultNotification(notificationContainer);
                            break;
                    }
                    // The group is attached and animated only after listeners are wired and bounds
                    // adjusted, so it appears fully laid out.
                    addNotificationGroup(rootScreen);
                    return;
                } else {
                    notAllowedNotifications.offer(notificationContainer);
                    notificationContainer = notifications.poll();
                }
            } while (notificationContainer != null);
            // Nothing was allowed, so every polled item goes back in its original order.
            notifications.addAll(notAllowedNotifications);
        }
    }

    /**
     * Lazily creates the base group, reuses the container's view or obtains one, and makes it the
     * only visible child. Any exception is logged and reported as false.
     */
    boolean createBaseAndAddView(NotificationContainer notificationContainer, StageBuilder stageBuilder) {
        if (notificationWidget == null) {
            createNotificationBase();
        }
        boolean result;
        try {
            if (notificationContainer.view == null) { // Only create a new notification view for
                // notification widget types that were not created yet.
                notificationContainer.view = createNotificationWidget(notificationContainer, stageBuilder);
            }
            notificationWidget.addActor(notificationContainer.view);
            toggleNotification(notificationContainer.view);
            result = true;
        } catch (Exception e) {
            game.sessionLog("NotificationManager", "createBaseAndAddView error");
            result = false;
        }
        return result;
    }

    private void createNotificationBase() {
        notificationWidget = new Group();
        notificationWidget.setName("notificationBase");
        notificationWidget.setVisible(false);
    }

    /**
     * Looks up an existing child by name first, so each widget kind is built once and reused
     * across notifications. A type without a case yields null.
     */
    private AbstractNotificationWidget createNotificationWidget(NotificationContainer notificationContainer, StageBuilder stageBuilder) throws Exception {
        AbstractNotificationWidget widget = null;
        switch (notificationContainer.type) {
            case FRIEND_INVITATION:
                widget = (AbstractNotificationWidget) notificationWidget.findActor("friendInvitationNotification");
                if (widget == null) {
                    widget = FriendInvitationNotificationWidget.buildNotificationView(stageBuilder);
                }
                break;
            case DEFAULT_NOTIFICATION:
                widget = (AbstractNotificationWidget) notificationWidget.findActor("defaultNotification");
                if (widget == null) {
                    widget = DefaultNotificationWidget.buildNotificationView(stageBuilder);
                }
                break;
            default:
                break;
        }
        return widget;
    }

    /**
     * Must run before any show method, since showing, the allowed check and layout all dereference
     * game.
     */
    public void initialize(CanakOkey game) {
        this.game = game;
    }

    /**
     * Only RootScreens qualify, and friend invitations appear only on board or lobby screens.
     * Nothing shows while a campaign popup is visible, and on the board nothing shows while the
     * buy-chips widget or the game-end popup is showing.
     */
    private boolean isNotificationAllowed(NotificationContainer notificationContainer) {
        boolean result = false;
        Screen screen = game.getScreen();

        if (screen instanceof RootScreen) {
            switch (notificationContainer.type) {
                case FRIEND_INVITATION:
                    if (!(screen instanceof BoardScreen || screen instanceof LobbyScreen)) {
                        return result;
                    }
                    break;
                default:
                    break;
            }

            if (!game.getCampaignManager().isAnyCampaignPopupVisible(game.getRootScreen())) {
                if (screen instanceof BoardScreen) {
                    result = !((BoardScreen) screen).isBuyChipsWidgetVisible() && !((BoardScreen) screen).isGameEndPopupShowing();
                } else {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Shows a simple notification.
     * 
     * @param text
     *            Text to show on the notification
     * @param duration
     *            Duration that the notification will be shown.
     */
    public void showDefaultNotification(String text, float duration, AbstractNotificationWidget view) {
        // A null view makes the manager build or reuse the default widget. The duration is
        // truncated to whole seconds when the timer is scheduled.
        showNotification(NotificationType.DEFAULT_NOTIFICATION, duration, false, text, null, view);
    }

    public void showDefaultNotification(String text, float duration) {
        showDefaultNotification(text, duration, null);
    }

    /**
     * Shows a friend invitation notification.
     * 
     * @param text
     *            Text to show on the notification.
     * @param friendModel
     *            The {@link FriendModel} object that belongs to the friend who sent the invitation.
     */
    public void showFriendInvitation(String text, FriendModel friendModel, AbstractNotificationWidget view) {
        // A duration of 0 is stored, but no timer is scheduled for invitations, so they stay until
        // accepted or rejected.
        showNotification(NotificationType.FRIEND_INVITATION, 0, false, text, friendModel, view);
    }

    public void showFriendInvitation(String text, FriendModel friendModel) {
        showFriendInvitation(text, friendModel, null);
    }

    private void showNotification(NotificationType type, float duration, boolean isError, String text, Object customObject, AbstractNotificationWidget view) {
        final NotificationContainer notificationContainer = new NotificationContainer(text, duration, isError, type, customObject, view);
        notifications.offer(notificationContainer);
        // The notification shows at once only when the base group exists and is hidden, or when
        // the current screen has no "notificationBase" actor, for example before the first
        // notification. Otherwise it waits for the next dismissal. If the first test fails, the
        // current screen must be a RootScreen because of the cast.
        if (((notificationWidget != null) && !notificationWidget.isVisible()) || (((RootScreen) game.getScreen()).findActor("notificationBase") == null)) {
            checkQueueAndShow();
        }
    }

    /**
     * Same path as the default notification, but with isError set for the widget to read.
     */
    public void showWarningNotification(String text, float duration, AbstractNotificationWidget view) {
        showNotification(NotificationType.DEFAULT_NOTIFICATION, duration, true, text, null, view);
    }

    public void showWarningNotification(String text, float duration) {
        showWarningNotification(text, duration, null);
    }

    /**
     * The listener key and the timer tag are the names the widget and addDismissAnimation use to
     * find them.
     */
    private void toggleDefaultNotification(final NotificationContainer notificationContainer) {
        final ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                addDismissAnimation();
            }
        };
        Map<String, ClickListener> listeners = new HashMap<String, ClickListener>();
        listeners.put("DismissListener", clickListener);
        notificationContainer.fillAndAdjustNotificationView(listeners);
        // The float duration is cast to long seconds: 2.7 becomes 2, and 0.5 becomes 0.
        timerManager.schedule((long) notificationContainer.notificationDuration, TimeUnit.SECONDS, new SimpleTimerTask() {
            @Override
            public void completed() {
                addDismissAnimation();
            }

            @Override
            public void update(float deltaInSeconds) {
            }
        }, "Notification");
    }

    private void toggleFriendInvitationNotification(final NotificationContainer notificationContainer) {
        // customObject must be a FriendModel here; showFriendInvitation is the only path that sets
        // this type.
        final FriendModel friendModel = (FriendModel) notificationContainer.customObject;
        final ClickListener acceptListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Both accept and reject dismiss first, then report the choice to the friend
                // manager.
                addDismissAnimation();
                game.getFriendManager().acceptFriendRequest(friendModel);
            }
        };
        final ClickListener rejectListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                addDismissAnimation();
                game.getFriendManager().declineFriendRequest(friendModel);
            }
        };
        Map<String, ClickListener> listeners = new HashMap<String, ClickListener>();
        listeners.put("AcceptListener", acceptListener);
        listeners.put("RejectListener", rejectListener);
        notificationContainer.fillAndAdjustNotificationView(listeners);
        // The picture is requested under the target name "friendInvitationProfilePic".
        game.requestProfilePicture(friendModel.getUserId(), "friendInvitationProfilePic");
    }

    /**
     * Hides every child of the base group before showing the given widget, so reused widgets of
     * other types stay hidden.
     */
    private void toggleNotification(AbstractNotificationWidget widget) {
        for (final Actor actor : notificationWidget.getChildren()) {
            actor.setVisible(false);
        }
        widget.setVisible(true);
    }

    /**
     * Set by initialize rather than the constructor.
     */
    private CanakOkey game;
    /**
     * Created lazily, then moved between screens' stages and reused for every notification.
     */
    private Group notificationWidget;

    private TimerManager timerManager;

    /**
     * FIFO queue of pending notifications; an item leaves the queue when it is shown.
     */
    private final ArrayDeque<NotificationContainer> notifications;

    /**
     * Only FRIEND_INVITATION gets special handling; every other type takes the default path.
     */
    public enum NotificationType {
        FRIEND_INVITATION, DEFAULT_NOTIFICATION
    }
}
