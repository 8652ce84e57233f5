/*
 * Keeps the activity given by initialize and launches an ACTION_VIEW intent for a URL; until
 * initialize runs, open does nothing.
 */
package net.renroria.mobile.android.gdpr.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the privacy pages in the browser.
 */
public class GDPRView {
    private Activity activity;

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    public void open(final String url) {
        if (activity != null) {
            // Posting to the UI thread lets open be called from a background callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
    }
}
