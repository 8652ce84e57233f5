// Stand-in for the Facebook SDK: version strings and the application id; nothing is contacted.
package com.facebook;

public final class FacebookSdk {

    public static String getGraphApiVersion() {
        return "v3.2";
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void setApplicationId(String applicationId) {
    }
}
