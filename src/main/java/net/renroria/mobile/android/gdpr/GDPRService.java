/*
 * Turns the player's privacy requests into browser visits. initialize hands the activity to the
 * view, authenticated stores the login's GDPRData, and each request method maps to one state
 * string. The pin call is asynchronous, so the page opens later from the pin listener, using
 * whatever language setLanguage last set at that moment.
 */
package net.renroria.mobile.android.gdpr;

import android.app.Activity;

import net.renroria.mobile.android.gdpr.model.GDPRData;
import net.renroria.mobile.android.gdpr.pin.GDPRPinInterface;
import net.renroria.mobile.android.gdpr.view.GDPRView;
import net.renroria.mobile.android.util.http.HttpParametersUtils;

import java.util.Collections;

/**
 * Each request gets a fresh pin and opens the privacy portal with it, the player's language and
 * the state asked for.
 */
public class GDPRService implements GDPRServiceInterface {
    private final GDPRPinInterface pin;
    private final GDPRView view;
    /**
     * Used until setLanguage is called.
     */
    private String language = "tr";
    private GDPRData data;

    public GDPRService(GDPRPinInterface pin, GDPRView view) {
        this.pin = pin;
        this.view = view;
    }

    public void initialize(Activity activity) {
        view.initialize(activity);
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void authenticated(GDPRData data) {
        this.data = data;
    }

    @Override
    public void dataRequested() {
        openPortal("data");
    }

    @Override
    public void dataRequestedForBannedUser() {
        openPortal("banned");
    }

    @Override
    public void suspended() {
        openPortal("suspended");
    }

    @Override
    public void toBeDeleted() {
        openPortal("to_be_deleted");
    }

    private void openPortal(final String state) {
        // Requests made before authenticated supplies data are dropped, with no pin call and no
        // callback.
        if (data == null) {
            return;
        }
        pin.generatePin(data.pinServiceUrl, data.appId, data.zyngaId, data.authToken, new GDPRPinInterface.PinListener() {
            @Override
            public void onPinGenerated(String generatedPin) {
                // With the default language and dataRequested, the URL is the portal URL bound
                // with the pin, followed by &lang=tr&state=data.
                view.open(HttpParametersUtils.bindUrlWithParameters(data.gdprPortalUrl, Collections.singletonMap("pin", generatedPin)) + "&lang=" + language + "&state=" + state);
            }

            @Override
            public void onPinFailed() {
            }
        });
    }
}
