/*
 * Builds a three-button platform dialog from an AppRaterConfig and routes each press to the
 * AndroidAppRater given to the constructor. The positive button calls rateApplication, the neutral
 * one calls remindUserLater and the negative one calls userCanceledMarketRating. Because building
 * and showing run on the UI thread, displayRatingDialog returns before the dialog appears.
 */
package net.renroria.mobile.android.apprating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the rating dialog and hands the user's choice back to the rater: rate, remind later or
 * cancel. The dialog cannot be dismissed without a choice.
 */
class DialogHelper {

    /**
     * Receives every button choice. The helper keeps no state of its own about the dialog.
     */
    private final AndroidAppRater appRater;

    DialogHelper(AndroidAppRater appRater) {
        this.appRater = appRater;
    }

    void displayRatingDialog(final Activity activity, final AppRaterConfig config) {
        // The config getters are read inside the Runnable, when it runs on the UI thread, not when
        // displayRatingDialog is called. A config changed in between is shown with its new texts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(config.getTitle())
                        .setMessage(config.getMessage())
                        .setCancelable(false)
                        .setPositiveButton(config.getOkButtonText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                appRater.rateApplication();
                            }
                        })
                        .setNeutralButton(config.getRemindLaterButtonText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                appRater.remindUserLater();
                            }
                        })
                        .setNegativeButton(config.getCancelButtonText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                appRater.userCanceledMarketRating();
                            }
                        })
                        .show();
            }
        });
    }
}
