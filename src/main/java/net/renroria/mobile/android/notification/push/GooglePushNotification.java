/*
 * Obtains a GCM registration id for a sender id. initialize must supply an Activity before
 * register, because the Play Services check, the posts to the UI thread and the GCM lookup all use
 * it. register checks Play Services, then reports a stored id when useCache allows and the id is
 * still valid; otherwise it registers on an AsyncTask guarded by a 15-second timer. A successful
 * registration stores the id together with the app version code, and getSavedRegistrationId
 * compares that version later to decide whether the stored id is stale. The timer and timer task
 * are shared fields that each background registration replaces.
 */
package net.renroria.mobile.android.notification.push;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;

public class GooglePushNotification implements PushNotificationInterface {
    /**
     * Preference keys for the stored id, the app version code saved with it, and a flag showing
     * that the Play Services error dialog has already been shown.
     */
    private static final String GCM_REGISTRATION_ID_KEY = "GCM_REGISTRATION_ID";
    private static final String GCM_APP_VERSION_KEY = "GCM_APP_VERSION";
    private static final String GCM_ERROR_DIALOG_DISPLAYED_KEY = "GCM_ERROR_DIALOG_DISPLAYED";

    private Logger log;
    private PreferencesInterface preferencesInterface;
    private ApplicationBuildInterface buildInterface;
    /**
     * Null until initialize runs.
     */
    private Activity activity;
    /**
     * The timer and its task belong to the current background registration; scheduleTimer cancels
     * the old pair before creating a new one.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Volatile because it is written from the background task and read on other threads. It limits
     * each register call to one failure callback, and to none once success has been reported.
     */
    private volatile boolean isResultReported;

    @Inject
    public GooglePushNotification(Logger log, PreferencesInterface preferencesInterface, ApplicationBuildInterface buildInterface) {
        this.log = log;
        this.preferencesInterface = preferencesInterface;
        this.buildInterface = buildInterface;
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    public void register(final String senderId, final PushNotificationRegistrationListener gcmRegistrationListener, boolean useCache) {
        log.d("Requesting gcm registration id. Sender id : " + senderId + " useCache : " + useCache);
        // Reset on each call so a new registration can report a failure even if an earlier one
        // already did.
        isResultReported = false;
        if (!checkPlayServices()) {
            log.d("Google play services not available.");
            onFailed(new RuntimeException("Google play services not available."), gcmRegistrationListener);
            return;
        }

        String registrationId = null;
        // When useCache is false, preferences are skipped and a new registration always runs.
        if (useCache) {
            registrationId = getSavedRegistrationId();
        }

        if (registrationId != null) {
            onSuccess(registrationId, gcmRegistrationListener);

        } else {
            registerInBackground(senderId, gcmRegistrationListener);
        }
    }

    private void registerInBackground(final String senderId, final PushNotificationRegistrationListener gcmRegistrationListener) {
        // The AsyncTask is created and executed on the UI thread, as AsyncTask requires.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final AsyncTask<PushNotificationRegistrationListener,Void,Void> asyncTask = new AsyncTask<PushNotificationRegistrationListener, Void, Void>() {
                    @Override
                    protected Void doInBackground(PushNotificationRegistrationListener... params) {
                        try {
                            long startTime = System.currentTimeMillis();
                            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);
                            // Blocks on the background thread until GCM returns an id or throws.
                            String registrationId = gcm.register(senderId);

                            // Stops the timer as soon as the id arrives, so it cannot cancel the
                            // task while the id is being saved and reported.
                            cancelTimer();

                            // The id and the version are saved together so that a later cached
                            // lookup can tell which build the id belongs to.
                            saveRegistrationId(registrationId);
                            saveApplicationVersion();

                            long duration = System.currentTimeMillis() - startTime;
                            log.d(String.format("GCM [%s] registration id received [%s ms] %s", senderId, duration, registrationId));
                            // Success ends this registration, so no later failure is reported.
                            isResultReported = true;
                            onSuccess(registrationId, gcmRegistrationListener);

                        } catch (Exception ex) {
                            log.e("register failed ", ex);
                            onFailed(ex, gcmRegistrationListener);
                            // onFailed has already set isResultReported, so a cancellation that
                            // slips in here cannot report a second failure.
                            cancelTimer();
                        }
                        return null;
                    }

                    @Override
                    protected void onCancelled() {
                        // Runs on the UI thread after the timer cancels the task. isResultReported
                        // keeps this from reporting after a result.
                        onFailed(new RuntimeException("Timeout"), gcmRegistrationListener);
                    }
                };
                // The timer is scheduled before execute so that the 15000 ms window covers the
                // whole task.
                scheduleTimer(asyncTask);
                asyncTask.execute(gcmRegistrationListener);
            }
        });
    }

    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
            log.d("GCM registration timer canceled.");
        }
    }

    private void scheduleTimer(final AsyncTask<PushNotificationRegistrationListener,Void,Void> asyncTask) {
        cancelTimer();

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                log.d("Canceling GCM registration async task.");
                // cancel(true) interrupts the worker thread and makes onCancelled run instead of
                // onPostExecute, which reports Timeout unless a result was already reported.
                asyncTask.cancel(true);
            }
        };
        timer.schedule(timerTask, 15000);
    }

    private void saveApplicationVersion() {
        int versionCode = buildInterface.getAppVersionCode();
        preferencesInterface.putInt(GCM_APP_VERSION_KEY, versionCode);
    }

    private void saveRegistrationId(final String registrationId) {
        preferencesInterface.putString(GCM_REGISTRATION_ID_KEY, registrationId);
    }

    /**
     * Returns null when no id is stored or the version has changed; for example, a stored version
     * 12 with a current version 13 gives null, which forces a new registration.
     */
    private String getSavedRegistrationId() {
        String registrationId = preferencesInterface.getString(GCM_REGISTRATION_ID_KEY, null);

        if (registrationId == null) {
            log.d("Saved gcm registration id not found.");
            return null;
        } else {
            log.d("Saved registration id found " + registrationId);

            if (isApplicationUpdated()) {
                log.d("Application is updated, will request new registration id.");
                return null;
            }

            log.d("Using saved registration id");
            return registrationId;
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For a user-recoverable error, the Play
     * Services dialog is shown once per stored flag; every failure returns false without waiting
     * for the dialog.
     */
    private boolean checkPlayServices() {
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                if (!isGpsErrorDialogDisplayed()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9471).show();
                        }
                    });

                    // The flag is set right after the dialog is posted, not when it actually
                    // appears.
                    setGpsErrorDialogDisplayed();
                }
                else {
                    log.d("Gps error dialog displayed before.");
                }
            } else {
                log.d("Google Play Services is not supported on this.device");
            }
            return false;
        }
        return true;
    }

    private boolean isGpsErrorDialogDisplayed() {
        return preferencesInterface.getBoolean(GCM_ERROR_DIALOG_DISPLAYED_KEY, false);
    }

    private void setGpsErrorDialogDisplayed() {
        preferencesInterface.putBoolean(GCM_ERROR_DIALOG_DISPLAYED_KEY, true);
    }

    private boolean isApplicationUpdated() {
        // The Integer.MIN_VALUE default makes a missing stored version differ from the current
        // version, so an id with no stored version counts as stale.
        final int registeredVersion = preferencesInterface.getInt(GCM_APP_VERSION_KEY, Integer.MIN_VALUE);
        final int currentVersion = buildInterface.getAppVersionCode();
        return registeredVersion != currentVersion;
    }

    /**
     * Not gated by isResultReported, so both the cached path and the background path reach the
     * listener.
     */
    private void onSuccess(final String id, PushNotificationRegistrationListener listener) {
        if (listener != null) {
            listener.onSuccess(id);
        }
    }

    /**
     * Reports only the first failure of a register call, and none after a background success has
     * set the flag.
     */
    private void onFailed(final Throwable cause, PushNotificationRegistrationListener listener) {
        if (!isResultReported && listener != null) {
            listener.onFailed(cause);
            isResultReported = true;
        }
    }
}
