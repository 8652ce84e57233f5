/*
 * Implements NotificationService by delegating display, payload reading and cancelling to
 * NotificationHelper, while keeping the Android context that those calls need. setContext must run
 * before displayNotification or cancelNotification; with a null context the helper refuses to
 * display and returns -1. Ids of notifications flagged cancel-on-resume are recorded when shown,
 * and onResume cancels and forgets them all. sendPHPCallForNotification turns online and offline
 * friend lists into JSON strings and posts them with an access token, ignoring the reply.
 */
package net.renroria.mobile.android.notification;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNotificationService implements NotificationService {

    private final Logger logger;
    private final HttpRequestInterface httpInterface;
    /**
     * Not final and not set by the constructor; it stays null until setContext is called.
     */
    private Context context;

    /**
     * Used as a set: each key maps to itself. The concurrent map lets displayNotification add ids
     * while onResume iterates without a ConcurrentModificationException.
     */
    private Map<Integer, Integer> notificationIds = new ConcurrentHashMap<Integer, Integer>();

    public AndroidNotificationService(Logger logger, HttpRequestInterface httpInterface) {
        this.logger = logger;
        this.httpInterface = httpInterface;
    }


    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void displayNotification(NotificationDisplayInfo notificationInfo, Map<String, String> payload) {
        logger.d("Sending notification with payload : " + payload);

        // Returns -1 when the helper could not show the notification.
        int notificationId = NotificationHelper.displayNotification(context, notificationInfo, payload);
        if (notificationInfo.isCancelOnResume()) {
            logger.d("Notification service displaying cancelable notification  " + notificationId);
            notificationIds.put(notificationId, notificationId);
        }
    }

    @Override
    public Map<String, String> readNotificationPayload(Intent intent) {
        return NotificationHelper.readNotificationPayload(intent);
    }

    public void cancelNotification(int notificationId) {
        logger.d("Notification service canceling notification " + notificationId);
        NotificationHelper.cancelNotification(context, notificationId);
    }

    @Override
    public void onResume() {
        logger.d("Notification service onResume()");
        // The iteration is weakly consistent, so ids added during the loop may or may not be
        // cancelled before clear removes them.
        for (Integer key : notificationIds.keySet()) {
            cancelNotification(key);
        }
        notificationIds.clear();
    }

    @Override
    public void sendPHPCallForNotification(NotificationPhpCallObject npco) {
        // The post happens only if at least one list is non-null and non-empty. With two null or
        // empty lists, nothing is sent.
        if ((npco.getOnlineUsers() != null && !npco.getOnlineUsers().isEmpty())
                || (npco.getOfflineUsers() != null && !npco.getOfflineUsers().isEmpty())) {
            // A list that is null or empty is still sent, as the string "[]".
            HttpPostRequest request = new HttpPostRequest.HttpPostRequestBuilder(npco.getUrl())
                    .addParameter("access_token", npco.getAccessToken())
                    .addParameter("chips", String.valueOf(npco.getChips()))
                    .addParameter("onlineFriendsJson", getJsonArrayStringForFriends(npco.getOnlineUsers()))
                    .addParameter("offlineFriendsJson", getJsonArrayStringForFriends(npco.getOfflineUsers()))
                    .build();

            // Both callbacks are empty, so the response code, body and any failure are dropped.
            httpInterface.post(request, new HttpRequestInterface.HttpRequestListener() {
                public void onHttpResponse(net.renroria.mobile.android.net.protocol.HttpRequest r, int code, String text) { }
                public void onHttpFailure(net.renroria.mobile.android.net.protocol.HttpRequest r, Throwable error) { }
            });
        }
    }

    /**
     * Builds a JSON array with one object per friend, holding its uid and chips. Example:
     * [("a",5)] gives [{"uid":"a","chips":5}], and a null list gives [].
     */
    private String getJsonArrayStringForFriends(List<NotificationPhpCallObject.UserInfo> friends) {
        JSONArray friendsArray = new JSONArray();
        if (friends != null) {
            for (NotificationPhpCallObject.UserInfo friend : friends) {
                JSONObject friendJson = new JSONObject();
                try {
                    friendJson.put("uid", friend.uid);
                    friendJson.put("chips", friend.chips);
                } catch (JSONException e) {
                    logger.w("AndroidNotificationService.getJsonArrayStringForFriends()", e);
                }
                friendsArray.put(friendJson);
            }
        }
        return friendsArray.toString();
    }

}
