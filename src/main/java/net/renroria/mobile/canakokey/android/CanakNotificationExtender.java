/*
 * Customises push notifications before display. A large background URL becomes a big-picture
 * style. If any of the small background, icon or extra image URLs is present, the notification
 * instead gets a custom two-icon RemoteViews layout, filled with downloaded images plus the title
 * and message. complete is called once, with the custom view or with null.
 */
package net.renroria.mobile.canakokey.android;

import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import net.renroria.mobile.android.notification.NotificationExtenderService;
import net.renroria.mobile.android.notification.model.NotificationModel;

public class CanakNotificationExtender extends NotificationExtenderService {
    @Override
    public void onExtend(NotificationModel notificationModel, NotificationCompat.Builder builder, OnExtendCompleted onExtendCompleted) {
        if (notificationModel.largeBackgroundUrl != null) {
            Bitmap b = downloadImage(notificationModel.largeBackgroundUrl);
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle().bigPicture(b);
            builder.setStyle(style);
        }

        // The custom layout is used only when at least one of these three URLs is set; otherwise
        // null is passed and the default view is kept.
        if (notificationModel.smallBackgroundUrl != null || notificationModel.iconUrl != null || notificationModel.extraImageUrl != null) {
            RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_two_icon);

            if (notificationModel.smallBackgroundUrl != null) {
                downloadImageTo(notificationModel.smallBackgroundUrl, remoteViews, R.id.background);
            }

            if (notificationModel.iconUrl != null) {
                // Icon and extra image views are made visible only when their URL is present.
                remoteViews.setViewVisibility(R.id.push_icon, View.VISIBLE);
                downloadImageTo(notificationModel.iconUrl, remoteViews, R.id.push_icon);
            }

            if (notificationModel.extraImageUrl != null) {
                remoteViews.setViewVisibility(R.id.extra_image, View.VISIBLE);
                downloadImageTo(notificationModel.extraImageUrl, remoteViews, R.id.extra_image);
            }

            setText(notificationModel.message, remoteViews, R.id.message);
            setText(notificationModel.title, remoteViews, R.id.title);

            onExtendCompleted.complete(builder, remoteViews, null);
        } else {
            onExtendCompleted.complete(builder, null, null);
        }
    }
}
