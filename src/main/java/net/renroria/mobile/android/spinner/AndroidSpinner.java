/*
 * Shows a single-choice list as a dialog on the activity's UI thread and reports the outcome to
 * the current listener. Picking an item dismisses the dialog and passes its index to itemSelected.
 * Cancelling the dialog calls onCancel instead.
 */
package net.renroria.mobile.android.spinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

public class AndroidSpinner implements SpinnerInterface {

    private Activity activity;
    private SpinnerListener spinnerListener;

    /**
     * Must be called before show.
     */
    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setSpinnerListener(SpinnerListener spinnerListener) {
        this.spinnerListener = spinnerListener;
    }

    @Override
    public void show(final String title, final List<String> items, final int selectedIndex) {
        // The listener field is read when the user acts, not when show is called, so a listener
        // replaced in the meantime gets the result.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A selectedIndex of -1 shows no item checked.
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setSingleChoiceItems(items.toArray(new String[items.size()]), selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissing does not fire the cancel listener, so a pick reports
                                // only itemSelected.
                                dialog.dismiss();
                                if (spinnerListener != null) {
                                    spinnerListener.itemSelected(which);
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (spinnerListener != null) {
                                    spinnerListener.onCancel();
                                }
                            }
                        })
                        .show();
            }
        });
    }
}
