/*
 * Shows server messages as native alert dialogs with one or two buttons. initialize must set the
 * activity first, because every dialog is built on its UI thread. A button with a non-empty link
 * opens that link through an ACTION_VIEW intent when pressed. A button without a link only closes
 * the dialog.
 */
package net.renroria.mobile.android.mobilemessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.squareup.otto.Bus;

import net.renroria.mobile.android.log.Logger;

public class AndroidMobileMessage implements MobileMessageInterface {

    private final Logger logger;
    private Activity activity;

    public AndroidMobileMessage(Bus bus, Logger logger) {
        this.logger = logger;
    }

    /**
     * Must be called before any message is shown.
     */
    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showEmptyMessage(String message, String buttonText) {
        show(message, buttonText, null, null, null);
    }

    @Override
    public void showMessage(String message, String buttonText, String link) {
        show(message, buttonText, null, link, null);
    }

    @Override
    public void showMessage(String message, String button1Text, String button2Text, String link1, String link2) {
        show(message, button1Text, button2Text, link1, link2);
    }

    private void show(final String message, final String button1Text, final String button2Text, final String link1, final String link2) {
        logger.d("Showing mobile message : " + message);
        // runOnUiThread lets show be called from any thread, since the dialog must be built and
        // shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(button1Text, createLinkListener(link1));
                // Only a non-null second label adds a negative button, so the one-button forms
                // never show two.
                if (button2Text != null) {
                    builder.setNegativeButton(button2Text, createLinkListener(link2));
                }
                builder.show();
            }
        });
    }

    private DialogInterface.OnClickListener createLinkListener(final String link) {
        // A null or empty link gives no listener, and the button just closes the dialog.
        if (link == null || link.length() == 0) {
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logger.d("Opening mobile message link : " + link);
                try {
                    // A link that no installed app can open throws here; it is logged so the click
                    // does not crash the app.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    logger.e("Mobile message link could not be opened : " + link, e);
                }
            }
        };
    }
}
