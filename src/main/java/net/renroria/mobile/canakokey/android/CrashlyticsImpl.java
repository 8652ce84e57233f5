/*
 * Adapter that sends the app's crash-reporting calls to Crashlytics and its custom analytics
 * events to Answers. start must be called with a context before the static Crashlytics and Answers
 * calls, because Fabric.with initialises both kits.
 */
package net.renroria.mobile.canakokey.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;

public class CrashlyticsImpl implements CrashlyticsInterface {

    public void start(Context context) {
        Fabric.with(context, new Crashlytics(), new Answers());
    }

    @Override
    public void setUserIdentifier(String userId) {
        Crashlytics.setUserIdentifier(userId);
    }

    @Override
    public void log(String message) {
        Crashlytics.log(message);
    }

    @Override
    public void logException(Throwable throwable) {
        Crashlytics.logException(throwable);
    }

    @Override
    public void logCustomEvent(String eventName, Map<String, String> attributes) {
        CustomEvent event = new CustomEvent(eventName);
        // Each map entry becomes one custom string attribute; an empty map logs the event with no
        // attributes.
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            event.putCustomAttribute(entry.getKey(), entry.getValue());
        }
        Answers.getInstance().logCustom(event);
    }
}
