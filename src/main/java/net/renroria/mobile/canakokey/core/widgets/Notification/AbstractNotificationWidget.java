/*
 * Abstract base for notification views: each subclass wraps a group built from a layout file,
 * fills it from a notification container and its click listeners, then sizes and places it against
 * the screen.
 */
package net.renroria.mobile.canakokey.core.widgets.Notification;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.mobile.canakokey.core.util.NotificationManager;

public abstract class AbstractNotificationWidget extends Group {

    /**
     * Assigned by subclass constructors to the built layout group.
     */
    protected Group group;

    public abstract void fillNotificationView(Map<String, ClickListener> clickListeners, NotificationManager.NotificationContainer notificationContainer);

    public abstract void adjustWidgetBounds(NotificationManager.NotificationContainer notificationContainer, Group notification, ResolutionHelper resolutionHelper, AssetsInterface assetsInterface);


}
