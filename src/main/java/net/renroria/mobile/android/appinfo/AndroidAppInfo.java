/*
 * Injectable holder that keeps a logger in a private field and exposes nothing else.
 */
package net.renroria.mobile.android.appinfo;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AndroidAppInfo {
    private Logger log;

    @Inject
    public AndroidAppInfo(Logger log) {
        this.log = log;
    }
}
