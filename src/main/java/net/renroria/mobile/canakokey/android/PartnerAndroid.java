/*
 * Opens PartnerActivity for a partner URL on behalf of the core PartnerInterface. initialize must
 * receive the host activity before openPartnerActivity is called. openPartnerActivity passes the
 * URL as EXTRA_PARTNER_URL and expects a result under PARTNER_REQUEST_CODE.
 */
package net.renroria.mobile.canakokey.android;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;

import net.renroria.mobile.canakokey.core.partner.PartnerInterface;

public class PartnerAndroid implements PartnerInterface {

    private Activity activity;

    @Inject
    public PartnerAndroid() {
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openPartnerActivity(String url) {
        Intent partnerIntent = new Intent(activity, PartnerActivity.class);
        partnerIntent.putExtra("EXTRA_PARTNER_URL", url);
        activity.startActivityForResult(partnerIntent, CanakOkeyActivity.PARTNER_REQUEST_CODE);
    }
}
