/*
 * Opens outside pages from the activity given to initialize: a URL goes to whichever app can view
 * it, and the store listing is built from this build's package name. The store opening goes
 * through openBrowserWithUrl as its fallback, so both paths end in a log line rather than an
 * exception when no app can show the link.
 */
package net.renroria.mobile.android.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;

/**
 * Needs initialize(Activity) before use. The store page is the Play Store app's, or its web page
 * when the app is missing.
 */
public class AndroidUtilsImpl implements AndroidUtilsInterface {
    private final Logger log;
    private final ApplicationBuildInterface buildInterface;
    /**
     * Set by initialize and replaced on each later call; both open methods start their intents
     * from whichever activity was set last.
     */
    private Activity activity;

    public AndroidUtilsImpl(Logger log, ApplicationBuildInterface buildInterface) {
        this.log = log;
        this.buildInterface = buildInterface;
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openBrowserWithUrl(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            log.e("No browser to open " + url, e);
        }
    }

    @Override
    public void openMarketPage() {
        String packageName = buildInterface.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles market: links; the same package id then goes to the web
            // listing, which only logs if no browser exists either.
            openBrowserWithUrl("https://play.google.com/store/apps/details?id=" + packageName);
        }
    }
}
