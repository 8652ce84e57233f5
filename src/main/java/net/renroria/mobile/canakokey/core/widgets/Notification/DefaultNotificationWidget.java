/*
 * Builds the default notification from its layout file and keeps its label, success and error
 * icons and dismiss button. fillNotificationView sets the message, shows one icon and rebinds the
 * dismiss listener. adjustWidgetBounds should follow it, since it chooses the font from the
 * label's text length and sizes the label, icons and base from the measured text.
 */
package net.renroria.mobile.canakokey.core.widgets.Notification;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.canakokey.core.util.NotificationManager;

public class DefaultNotificationWidget extends AbstractNotificationWidget {

    /**
     * Makes the relative dismiss move and the base widening happen only on the first
     * adjustWidgetBounds call.
     */
    private boolean adjusted = false;

    private Label notificationText;
    private Image notificationCheck;
    private Image notificationError;

    private Button notificationDismiss;

    /**
     * Read from the check image before any resize, so each later resize starts from the built
     * size.
     */
    private final float iconBaseHeight;
    private final float iconBaseWidth;

    private DefaultNotificationWidget(Group group, Label text, Image check, Image error, Button dismiss) {
        this.group = group;
        this.notificationText = text;
        this.notificationCheck = check;
        this.notificationError = error;
        this.notificationDismiss = dismiss;
        iconBaseHeight = check.getHeight();
        iconBaseWidth = check.getWidth();
        this.setName("defaultNotification");
        GdxUtils.addActor(this, group);
    }

    /**
     * The casts need actors with these names and types in the layout; errors from buildGroup
     * propagate.
     */
    public static DefaultNotificationWidget buildNotificationView(StageBuilder stageBuilder) throws Exception{

        Group notification = stageBuilder.buildGroup("notification/DefaultNotification.xml");

        Label text = (Label) notification.findActor("text");
        Image check = (Image) notification.findActor("check");
        Image error = (Image) notification.findActor("error");
        Button dismiss = (Button) notification.findActor("dismiss");

        return new DefaultNotificationWidget(notification, text, check, error, dismiss);
    }

    @Override
    public void adjustWidgetBounds(NotificationManager.NotificationContainer notificationContainer, Group notification,
                                   ResolutionHelper resolutionHelper, AssetsInterface assetsInterface) {

        float gameAreaX = resolutionHelper.getGameAreaPosition().x;
        float screenWidth = resolutionHelper.getScreenWidth();
        float screenHeight = resolutionHelper.getScreenHeight();
        float scaleFactor = resolutionHelper.getPositionMultiplier();

        Actor base = group.findActor("base");
        float startY = notificationDismiss.getY() + notificationDismiss.getHeight();
        float margin = 2f * scaleFactor;
        // Check image width over height, keeping proportions when the icons shrink; a 60 by 40
        // image gives 1.5.
        float scaleCheckImage = (notificationCheck.getWidth() / notificationCheck.getHeight());

        if (!adjusted) {
            adjusted = true;
            notificationDismiss.moveBy(gameAreaX * 2, 0);
            base.setWidth(screenWidth);
        }

        Label.LabelStyle labelStyle = notificationText.getStyle();

        // Text over 144 characters uses the smaller font; it is set before layout so the glyph
        // sizes below match it.
        if (notificationText.getText().length > 144) {
            labelStyle.font = assetsInterface.getFont("26pt_medium.fnt");
        }
        else {
            labelStyle.font = assetsInterface.getFont("36pt_medium.fnt");
        }
        notificationText.setStyle(labelStyle);

        // With the check at x 20, base width 60 and scale 1, the text starts at x 90.
        notificationText.setX(notificationCheck.getX() + iconBaseWidth + margin * 5);
        notificationText.setWidth(screenWidth - notificationText.getX());
        notificationText.layout();

        arrangeTextPosition(startY, margin, scaleCheckImage, screenWidth);

        base.setHeight(notificationText.getHeight() + startY);

        notification.setBounds(0, screenHeight, screenWidth, base.getHeight());

    }

    /**
     * Label height is the glyph height plus ten margins. Icons taller than that shrink to it minus
     * two margins at the check's ratio; shorter ones keep the base size and are centred. With
     * glyph height 50 and scale 1 the area is 70: a 100-high icon becomes 66 high at startY plus
     * 2, and a 40-high one sits at startY plus 15.
     */
    private void arrangeTextPosition(float startY, float margin, float scaleCheckImage, float screenWidth) {

        float addedHeight = notificationText.getGlyphLayout().height + margin * 10;
        float addedWidth = notificationText.getGlyphLayout().width;

        notificationText.setHeight(addedHeight);
        notificationText.setY(startY);

        if (iconBaseHeight > addedHeight) {
            notificationCheck.setY(notificationText.getY() + margin);
            notificationCheck.setHeight(notificationText.getHeight() - margin * 2);
            notificationCheck.setWidth(notificationCheck.getHeight() * scaleCheckImage);

            notificationError.setY(notificationText.getY() + margin);
            notificationError.setHeight(notificationText.getHeight() - margin * 2);
            notificationError.setWidth(notificationError.getHeight() * scaleCheckImage);
        }
        else {
            float startImageY = startY + (addedHeight - iconBaseHeight) / 2;
            notificationCheck.setY(startImageY);
            notificationError.setY(startImageY);

            notificationCheck.setHeight(iconBaseHeight);
            notificationError.setHeight(iconBaseHeight);

            notificationCheck.setWidth(iconBaseWidth);
            notificationError.setWidth(iconBaseWidth);
        }

        // Text wider than the screen minus twice its offset keeps the offset and runs to the right
        // edge; narrower text spans the whole width from x 0. With screen 1000 and x 90 the limit
        // is 820.
        float screenWidthByExtra = screenWidth - notificationText.getX() * 2;
        if (addedWidth > screenWidthByExtra) {
            notificationText.setWidth(screenWidth - notificationText.getX());
        }
        else {
            notificationText.setX(0);
            notificationText.setWidth(screenWidth);
        }
    }


    @Override
    public void fillNotificationView(Map<String, ClickListener> clickListeners, NotificationManager.NotificationContainer notificationContainer) {
        notificationText.setText(notificationContainer.getNotificationText());

        if(notificationContainer.isError()) {
            notificationError.setVisible(true);
            notificationCheck.setVisible(false);
        }
        else {
            notificationError.setVisible(false);
            notificationCheck.setVisible(true);
        }

        // Index 0 is the Button's own click handling; dropping index 1 replaces the previous
        // fill's dismiss listener instead of stacking another.
        if(notificationDismiss.getListeners().size > 1)
            notificationDismiss.getListeners().removeIndex(1);

        notificationText.clearListeners();
        notificationCheck.clearListeners();
        notificationError.clearListeners();

        // The map must hold this key, since addListener rejects null; all four actors share the
        // same instance.
        ClickListener dismissListener = clickListeners.get("DismissListener");

        notificationText.addListener(dismissListener);
        notificationCheck.addListener(dismissListener);
        notificationError.addListener(dismissListener);
        notificationDismiss.addListener(dismissListener);
    }

}
