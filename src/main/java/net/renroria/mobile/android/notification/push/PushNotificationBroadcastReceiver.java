/*
 * Handles an incoming push broadcast. It first logs each extra. If the extras carry the nested
 * custom marker, it leaves the message alone and sets RESULT_OK. Otherwise it shows a local
 * notification built from the extras, updates the launcher badge and sets RESULT_CANCELED. The
 * result code is its only signal to later receivers, and a broadcast with no extras is ignored
 * with the result code left unchanged.
 */
package net.renroria.mobile.android.notification.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.notification.IconBadgeUtils;
import net.renroria.mobile.android.notification.NotificationDisplayInfo;
import net.renroria.mobile.android.notification.NotificationHelper;

import org.json.JSONObject;

public class PushNotificationBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = PushNotificationBroadcastReceiver.class.getSimpleName();

	@Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
	    if (bundle != null) {
		    logBundle(bundle);
		    // For a custom payload no notification is shown here.
		    if (isNotificationCustom(bundle)) {
			    Log.d(TAG, "Bundle contains custom data. Not executing default logic.");
			    setResultCode(Activity.RESULT_OK);

		    } else {
                displayNotification(context, intent);
                Log.d(TAG, "Bundle does not contain custom data. Execute default logic and cancel broadcast.");
                setResultCode(Activity.RESULT_CANCELED);
		    }
	    }
    }

	private void logBundle(Bundle bundle) {
		for(String key : bundle.keySet()) {
			Object value = bundle.get(key);
			Log.d(TAG, String.format("notification bundle : %s %s (%s)", key, value.toString(), value.getClass().getName()));
		}
	}

	/**
	 * True only when the "custom" extra parses as JSON whose object "a" contains the marker key;
	 * for example, {"a":{}} gives false. Text that is not JSON is logged and also gives false.
	 */
	private boolean isNotificationCustom(Bundle bundle) {
		if (bundle.containsKey("custom")) {
			try {
				JSONObject customData = new JSONObject(bundle.getString("custom"));
				if (customData.has("a")) {
					JSONObject additionalData = customData.getJSONObject("a");
					return additionalData.has("onesignal");
				}
			}
			catch (Exception ex) {
				Log.e(TAG, "Failed to parse notification bundle", ex);
			}
		}

		return false;
	}

	private void displayNotification(Context context, Intent intent) {
		NotificationDisplayInfo pushInfo = createNotificationInfoFromIntent(intent);
		// A null info means building it threw an exception, so neither a notification nor a badge
		// update happens.
		if (pushInfo == null) {
			Log.e(TAG, "Could not create notification info from intent.");
		} else {
			NotificationHelper.displayNotification(context, pushInfo, getHashMapFromBundle(intent.getExtras()));
			IconBadgeUtils.setBadge(context, pushInfo.getUnreadMessageCount());
		}
	}

	private NotificationDisplayInfo createNotificationInfoFromIntent(Intent intent) {
		try {
			NotificationDisplayInfo pushInfo = new NotificationDisplayInfo();
			Bundle bundle = intent.getExtras();

			pushInfo.setTitle(bundle.getString("title"));
			pushInfo.setSubTitle(bundle.getString("subtitle"));
			pushInfo.setMessage(bundle.getString("message"));
			pushInfo.setTicketText(bundle.getString("tickerText"));
			// Vibrate and sound are on only when the extra is exactly "1"; any other value, or no
			// value, means off.
			pushInfo.setVibrate("1".equals(bundle.getString("vibrate")));
			pushInfo.setSound("1".equals(bundle.getString("sound")));

			final String unreadCount = bundle.getString("count");
			final String unreadMessageCountStatus = unreadCount == null ? "No unread message found!" : "Unread message count is: " + unreadCount;
			Log.d(TAG, unreadMessageCountStatus);
			// A missing or empty count gives 0 without parsing; for example, "5" is passed to
			// Utils.integerValueOf with 0 as its second argument.
			pushInfo.setUnreadMessageCount(!Utils.stringIsNullOrEmpty(unreadCount) ? Utils.integerValueOf(unreadCount, 0) : 0);

			Log.d(TAG, pushInfo.toString());
			return pushInfo;

		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Copies every extra as its toString value under the same key; a null bundle gives null.
	 */
	private Map<String, String> getHashMapFromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        for(String key : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, value.toString());
        }

        return map;
    }
}
