package net.renroria.mobile.android.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Shows a count on the app's launcher icon through the badge broadcast that launchers supporting
 * badges listen for. Launchers without badges ignore it.
 */
public class IconBadgeUtils {

    private static final String TAG = IconBadgeUtils.class.getSimpleName();

    public static void setBadge(Context context, int count) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName launcherActivity = launchIntent.getComponent();
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", launcherActivity.getPackageName());
            intent.putExtra("badge_count_class_name", launcherActivity.getClassName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.w(TAG, "Icon badge could not be set", e);
        }
    }
}
