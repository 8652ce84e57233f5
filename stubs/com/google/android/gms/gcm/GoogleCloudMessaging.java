// Stand-in for Google Cloud Messaging: registration hands out one registration id for each sender, kept for the
// life of the process.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleCloudMessaging {
    private static final Map<String, String> REGISTRATIONS = new ConcurrentHashMap<String, String>();

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) {
        return REGISTRATIONS.computeIfAbsent(String.join(",", senderIds), senders -> "gcm-" + UUID.randomUUID());
    }
}
