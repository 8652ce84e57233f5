/*
 * Tracks each user's progress toward an app-rating prompt and shows the prompt once a configured
 * threshold is reached. A counter and a "rated" flag live in the preferences store under keys
 * ending in the configured user id. For that reason setConfiguration must run before any counter
 * or dialog call, and initialize must supply an Activity before the dialog can be shown. The
 * dialog helper is built with a reference to this rater. The public rateApplication,
 * remindUserLater and userCanceledMarketRating methods record the user's answer, either by
 * resetting the counter or by setting the flag that stops further counting and prompting.
 */
package net.renroria.mobile.android.apprating;

import android.app.Activity;
import android.content.Context;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public class AndroidAppRater implements AppRatingInterface {
    private AppRaterConfig config;
    private Context context;
    /**
     * Created during field initialization with a reference to this object, before the constructor
     * body has run.
     */
    private DialogHelper dialogHelper = new DialogHelper(this);

    private PreferencesInterface preferencesInterface;
    private TaskExecutorInterface taskExecutor;
    private Logger log;
    private HttpRequestInterface httpInterface;
    private AndroidUtilsInterface androidUtils;

    @Inject
    public AndroidAppRater(PreferencesInterface preferencesInterface, TaskExecutorInterface taskExecutor, Logger log, HttpRequestInterface httpInterface, AndroidUtilsInterface androidUtils) {
        this.preferencesInterface = preferencesInterface;
        this.taskExecutor = taskExecutor;
        this.log = log;
        this.httpInterface = httpInterface;
        this.androidUtils = androidUtils;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The argument must be an Activity whatever the parameter is called, because
     * displayRatingDialogIfNecessary casts it to Activity. A plain application context would throw
     * ClassCastException there.
     */
    public void initialize(Context applicationContext) {
        this.context = applicationContext;
    }

    @Override
    public void setConfiguration(AppRaterConfig config) {
        this.config = config;
    }

    @Override
    public void incrementCounter() {
        incrementCounter(1);
    }

    @Override
    public void incrementCounter(int amount) {
        // Once the user has rated or cancelled, the counter is frozen at its last value.
        if (!hasRatedBefore()) {
            // A missing key reads as 0, so starting from nothing an increment of 3 stores 3, and a
            // later increment of 2 stores 5. Building the key calls config.getUserId(), so a null
            // config throws NullPointerException.
            int currentValue = preferencesInterface.getInt("AppRatingCounter_" + config.getUserId(), 0);
            currentValue += amount;
            preferencesInterface.putInt("AppRatingCounter_" + config.getUserId(), currentValue);
            log.d("Counter value is updated. New value is " + currentValue);
        }
    }

    @Override
    public void displayRatingDialogIfNecessary() {
        int currentValue = preferencesInterface.getInt("AppRatingCounter_" + config.getUserId(), 0);
        // The comparison is inclusive: with a threshold of 5, a stored count of 5 shows the dialog
        // and a count of 4 does not.
        if (currentValue >= config.getThreshold()) {
            log.d("Counter threshold reached. Current value = " + currentValue);
            // Skip the dialog if the user has already rated
            if (!hasRatedBefore()) {
                log.d("Displaying rating dialog.");
                dialogHelper.displayRatingDialog((Activity) context, config);
            } else {
                log.d("User already rated application. Not displaying rating dialog.");
            }
        } else {
            log.d("Counter threshold not reached.");
        }
    }

    @Override
    public void resetCounter() {
        // Only the counter is cleared. The rated flag stays set, so a user who has rated still
        // never sees the dialog.
        preferencesInterface.putInt("AppRatingCounter_" + config.getUserId(), 0);
    }

    /**
     * Set both by a real rating and by a cancellation, so either answer stops counting and
     * prompting for this user id.
     */
    private boolean hasRatedBefore() {
        return preferencesInterface.getBoolean("APP_RATED_" + config.getUserId(), false);
    }

    /**
     * Treats a refusal like a rating, which stops counting and prompting. The extra cancelled key
     * records that the outcome was a refusal rather than a rating.
     */
    public void userCanceledMarketRating() {
        preferencesInterface.putBoolean("APP_RATED_" + config.getUserId(), true);
        preferencesInterface.putBoolean("APP_RATE_CANCELLED_" + config.getUserId(), true);
        log.d("User canceled rating.");
    }

    /**
     * Sets the counter to 0 without setting the rated flag, so counting resumes and the dialog can
     * appear again after threshold more increments.
     */
    public void remindUserLater() {
        preferencesInterface.putInt("AppRatingCounter_" + config.getUserId(), 0);
        log.d("User will be notified later.");
    }

    public void rateApplication() {
        log.d("User wants to rate app, opening Google Play Store..");
        androidUtils.openMarketPage();

        // The flag is written right after the store page is requested, with no check that a rating
        // was actually submitted.
        preferencesInterface.putBoolean("APP_RATED_" + config.getUserId(), true);
        // The success listener runs through the task executor instead of inline, so the executor
        // decides its thread and timing. config.getListener() is read only when the task runs, so
        // it must be non-null at that point.
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                config.getListener().onAppRatingSuccess();
            }
        });
    }
}
