/*
 * Shows a platform alert with a title, a message and one button that has no click listener, so
 * pressing it only closes the dialog. initialize must store the Activity before show runs.
 */
package net.renroria.mobile.android.alert;

import android.app.Activity;
import android.app.AlertDialog;

public class AndroidAlert implements AlertInterface {

    private Activity activity;

    /**
     * Must be called before show.
     */
    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void show(final String title, final String message, final String buttonText) {
        // Dialogs have to be built and shown on the UI thread, so this posts the work there and
        // show can be called from other threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(buttonText, null)
                        .show();
            }
        });
    }
}
