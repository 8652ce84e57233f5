/*
 * Turns a push delivered as intent extras into a shown notification, letting a subclass style it
 * first. onHandleIntent copies the extras into a text map, fills a NotificationModel from fixed
 * keys, takes a new id and a builder from NotificationDisplayHelper, and passes the builder to
 * onExtend with a callback. Nothing is shown until the subclass calls complete on that callback.
 * The protected helpers download images and fill RemoteViews for those custom layouts.
 */
package net.renroria.mobile.android.notification;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.notification.model.NotificationModel;
import net.renroria.mobile.android.notification.util.NotificationDisplayHelper;

/**
 * Shows the push whose extras start this service, after the subclass's onExtend has added its
 * style or custom views. Runs on the service's worker thread, so images may be downloaded there.
 */
public abstract class NotificationExtenderService extends IntentService {

    private static final String TAG = NotificationExtenderService.class.getSimpleName();

    public NotificationExtenderService() {
        super(TAG);
    }

    public abstract void onExtend(NotificationModel notificationModel, NotificationCompat.Builder builder, OnExtendCompleted onExtendCompleted);

    public interface OnExtendCompleted {
        /**
         * Shows the notification; either view may be null to keep the standard layout.
         */
        void complete(NotificationCompat.Builder builder, RemoteViews contentView, RemoteViews bigContentView);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one without extras, shows nothing.
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null) {
            return;
        }
        Map<String, String> payload = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            // Every extra becomes text, so only an extra sent as the string or number 1 turns
            // vibrate or sound on. A boolean true becomes "true" and leaves them off, and a
            // missing key gives false.
            payload.put(key, String.valueOf(extras.get(key)));
        }
        NotificationModel notificationModel = new NotificationModel()
                .title(payload.get("title"))
                .message(payload.get("message"))
                .ticketText(payload.get("tickerText"))
                .vibrate("1".equals(payload.get("vibrate")))
                .soundDefault("1".equals(payload.get("sound")));
        notificationModel.largeBackgroundUrl = payload.get("largeBackgroundUrl");
        notificationModel.smallBackgroundUrl = payload.get("smallBackgroundUrl");
        notificationModel.iconUrl = payload.get("iconUrl");
        notificationModel.extraImageUrl = payload.get("extraImageUrl");

        // The id is fixed before onExtend and captured by the callback, so a complete call made
        // later still posts under that id.
        final int notificationId = NotificationDisplayHelper.nextNotificationId();
        NotificationCompat.Builder builder = NotificationDisplayHelper.createBuilder(this, notificationModel, payload, notificationId);
        onExtend(notificationModel, builder, new OnExtendCompleted() {
            @Override
            public void complete(NotificationCompat.Builder builder, RemoteViews contentView, RemoteViews bigContentView) {
                // A null view keeps the layout the builder already has.
                if (contentView != null) {
                    builder.setContent(contentView);
                }
                if (bigContentView != null) {
                    builder.setCustomBigContentView(bigContentView);
                }
                NotificationDisplayHelper.notify(NotificationExtenderService.this, notificationId, builder.build());
            }
        });
    }

    /**
     * Null when the image cannot be downloaded or decoded.
     */
    protected Bitmap downloadImage(String url) {
        // try-with-resources closes the stream even when decoding fails. BitmapFactory gives null
        // for data it cannot decode, and that null is returned as it is.
        try (InputStream inputStream = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            Log.w(TAG, "Image could not be downloaded : " + url, e);
            return null;
        }
    }

    /**
     * If the download fails, the view keeps whatever image it had.
     */
    protected void downloadImageTo(String url, RemoteViews remoteViews, int viewId) {
        Bitmap bitmap = downloadImage(url);
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(viewId, bitmap);
        }
    }

    /**
     * A null text leaves the view's current text unchanged.
     */
    protected void setText(String text, RemoteViews remoteViews, int viewId) {
        if (text != null) {
            remoteViews.setTextViewText(viewId, text);
        }
    }
}
