/*
 * Builds the friend invitation notification from its layout file and keeps the accept and reject
 * buttons, the message label and the level text button. fillNotificationView binds the accept and
 * reject listeners, shows the message and writes the friend's level taken from the container's
 * custom object. adjustWidgetBounds stretches the view to the screen width on its first call, and
 * on every call places it at y equal to the screen height with the base image's height.
 */
package net.renroria.mobile.canakokey.core.widgets.Notification;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.canakokey.core.model.FriendModel;
import net.renroria.mobile.canakokey.core.util.NotificationManager;

public class FriendInvitationNotificationWidget extends AbstractNotificationWidget {

    private final Button acceptButton;
    private final Button rejectButton;
    private final Label labelText;
    private final TextButton level;

    /**
     * Guards the relative moves and widening so they are applied once; with game area x 40 the
     * label grows by 42 and both buttons move 80 to the right.
     */
    private boolean adjusted = false;

    private FriendInvitationNotificationWidget(Group group, Button accept, Button reject, Label text, TextButton level) {
        this.group = group;
        this.acceptButton = accept;
        this.rejectButton = reject;
        this.labelText = text;
        this.level = level;
        this.setName("friendInvitationNotification");
        GdxUtils.addActor(this, group);
    }

    /**
     * The casts need actors with these names and types in the layout; any failure from buildGroup
     * propagates.
     */
    public static FriendInvitationNotificationWidget buildNotificationView(StageBuilder stageBuilder) throws Exception{
        Group friendInvitationGroup = stageBuilder.buildGroup("notification/FriendInvitation.xml");

        Button accept = (Button) friendInvitationGroup.findActor("accept");
        Button reject = (Button) friendInvitationGroup.findActor("reject");
        Label text = (Label) friendInvitationGroup.findActor("text");
        TextButton level = (TextButton) friendInvitationGroup.findActor("levelStar");

        return new FriendInvitationNotificationWidget(friendInvitationGroup, accept, reject, text, level);
    }


    @Override
    public void adjustWidgetBounds(NotificationManager.NotificationContainer notificationContainer, Group friendInvitationNotification,
                                   ResolutionHelper resolutionHelper, AssetsInterface assetsInterface) {
        float gameAreaX = resolutionHelper.getGameAreaPosition().x;
        float screenWidth = resolutionHelper.getScreenWidth();
        float screenHeight = resolutionHelper.getScreenHeight();

        Image base = (Image) group.findActor("base");

        if(!adjusted) {
            adjusted = true;
            
            labelText.setWidth(labelText.getWidth() + (gameAreaX + 2));
            acceptButton.moveBy(gameAreaX * 2, 0);
            rejectButton.moveBy(gameAreaX * 2, 0);
            base.setWidth(screenWidth);
        }


        friendInvitationNotification.setBounds(0, screenHeight, screenWidth, base.getHeight());
    }

    @Override
    public void fillNotificationView(Map<String, ClickListener> clickListeners, NotificationManager.NotificationContainer notificationContainer) {
        // Index 0 of a Button's listeners is its own click handling; removing index 1 drops the
        // listener bound by a previous fill, so each button carries only the current one.
        if(acceptButton.getListeners().size > 1)
            acceptButton.getListeners().removeIndex(1);
        acceptButton.addListener(clickListeners.get("AcceptListener"));

        if(rejectButton.getListeners().size > 1)
            rejectButton.getListeners().removeIndex(1);
        rejectButton.addListener(clickListeners.get("RejectListener"));

        labelText.setText(notificationContainer.getNotificationText());

        // The custom object must be a FriendModel; another type fails the cast, and null fails
        // when the level is read.
        FriendModel friendModel = (FriendModel) notificationContainer.getCustomObject();
        level.setText(String.valueOf(friendModel.getLevel()));
    }

}
