// Stand-in for the Adjust SDK: tracks nothing and contacts no server; there is no Adjust device id.
package com.adjust.sdk;

import android.content.Context;

public class Adjust {

    public static void onCreate(AdjustConfig adjustConfig) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void addSessionCallbackParameter(String key, String value) {
    }

    public static String getAdid() {
        return null;
    }

    public static void gdprForgetMe(Context context) {
    }
}
