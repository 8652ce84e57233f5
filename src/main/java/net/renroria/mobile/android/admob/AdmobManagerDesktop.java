/*
 * Desktop counterpart of the ad manager, with an empty injectable constructor and no state.
 */
package net.renroria.mobile.android.admob;

import javax.inject.Inject;

public class AdmobManagerDesktop {

    @Inject
    public AdmobManagerDesktop() {

    }

}
