/*
 * Writes debug messages to the Android log under one tag shared by all analytics code.
 */
package net.renroria.mobile.android.ztrack.log;

import android.util.Log;

public class ZLog {
    private static final String TAG = "Analytics";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
