/*
 * Requests an Amazon Device Messaging registration id and reports it to a listener. The
 * constructor checks whether the ADM class exists at runtime. register then fails at once, reports
 * the id ADM already holds, or starts registration with a 10-second timeout. The result of a
 * started registration arrives as a broadcast to onReceive, which cancels the timeout and reports
 * success or the error. onSuccess and onFailed share the listener field and clear it, so whichever
 * of the broadcast or the timeout arrives first is reported and the later one is dropped.
 */
package net.renroria.mobile.android.notification.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.device.messaging.ADM;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AmazonPushNotification extends BroadcastReceiver implements PushNotificationInterface {

    private Logger log;

    /**
     * Stays false when the class lookup fails; adm is then null, so register must check this flag
     * before touching adm.
     */
    private boolean admAvailable = false;
    private ADM adm;

    /**
     * Set by register and cleared by onSuccess or onFailed once they have reported to it.
     */
    private PushNotificationRegistrationListener listener;
    /**
     * Belongs to the latest started registration; prepareTimeoutTimer replaces it and
     * resetTimeoutTimer cancels it.
     */
    private Timer registerTimeoutTimer;

    @Inject
    public AmazonPushNotification(Logger log) {
        this.log = log;

        try {
            // Looking the class up first turns a missing ADM library into a ClassNotFoundException
            // that the catch below handles, instead of an error at new ADM().
            Class.forName("com.amazon.device.messaging.ADM");
            adm = new ADM();
            admAvailable = true;
        } catch (ClassNotFoundException e) {
            this.log.w("Adm not available.");
        }
    }

    public void register(String senderId, PushNotificationRegistrationListener listener, boolean useCache) {
        // A non-null listener means an earlier call has not yet reported; it is replaced here and
        // never hears a result.
        if (this.listener != null) {
            log.w("Duplicate register call detected, check your implementation!");
        }
        this.listener = listener;

        if (!admAvailable) {
            this.listener.onFailed(new RuntimeException("Adm not available"));
            return;
        }

        if (adm.isSupported()) {
            log.d("ADM(Amazon Device Messaging) is supported");
            final String registrationId = adm.getRegistrationId();
            // A null id means the device is not registered yet, so the result comes later through
            // onReceive.
            if (registrationId == null) {
                adm.startRegister();
                prepareTimeoutTimer();
                log.d("ADM registration started!");
            }
            else {
                log.d("ADM registration ID exist, returning : " + registrationId);
                onSuccess(registrationId);
            }
        } else {
            onFailed("ADM(Amazon Device Messaging) is not supported");
        }
    }

    /**
     * Cancels any earlier timer first, so only the latest registration can time out; the task
     * fires after 10000 ms.
     */
    private void prepareTimeoutTimer() {
        resetTimeoutTimer();

        final Timer timer = new Timer("RegistrationTimeoutTimer");
        registerTimeoutTimer = timer;
        registerTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onFailed("ADM registration timed out!!!");
                // Cancels the local timer rather than the field, because a later call may already
                // have replaced the field.
                timer.cancel();
            }
        }, 10000);
    }

    private void resetTimeoutTimer() {
        if (registerTimeoutTimer != null)
        {
            registerTimeoutTimer.cancel();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log.d("ADM registration completed!");
        // The timeout is cancelled before the extras are read, so it cannot report a timeout after
        // this result.
        resetTimeoutTimer();
        final Bundle registerIntentMap = intent.getExtras();
        // The broadcast carries a boolean "success"; when it is false, the "error" string becomes
        // the failure message.
        final boolean isSuccess = registerIntentMap.getBoolean("success");

        if (isSuccess) {
            final String registrationId = registerIntentMap.getString("registrationId");
            log.d("ADM registration success : " + registrationId);
            onSuccess(registrationId);
        } else {
            final String registrationError = registerIntentMap.getString("error");
            onFailed(registrationError);
        }
    }

    /**
     * Synchronized because the timer thread and the broadcast can race; clearing the listener
     * turns the second report into a no-op.
     */
    private synchronized void onSuccess(final String id) {
        if (listener != null) {
            listener.onSuccess(id);
            listener = null;
        }
    }

    private synchronized void onFailed(final String errorFormat) {
        log.d(errorFormat);
        if (listener != null) {
            listener.onFailed(new RuntimeException(errorFormat));
            listener = null;
        }
    }
}
