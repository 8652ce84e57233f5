// Stand-in for the Crashlytics SDK: crash reports go nowhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void setUserIdentifier(String identifier) {
    }

    public static void log(String msg) {
    }

    public static void logException(Throwable throwable) {
    }
}
