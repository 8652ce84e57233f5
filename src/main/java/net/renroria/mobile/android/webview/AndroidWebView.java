/*
 * Each injected instance stores its bus and logger in static fields, so every construction
 * replaces the values that all instances share.
 */
package net.renroria.mobile.android.webview;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AndroidWebView {
    private static Bus bus;
    private static Logger logger;

    @Inject
    public AndroidWebView(Bus bus, Logger logger) {
        AndroidWebView.bus = bus;
        AndroidWebView.logger = logger;
    }
}
