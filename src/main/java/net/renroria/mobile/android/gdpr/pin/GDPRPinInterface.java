package net.renroria.mobile.android.gdpr.pin;

/**
 * Asks the pin service for a one-time pin that lets the player open the privacy pages.
 */
public interface GDPRPinInterface {

    void generatePin(String pinServiceUrl, String appId, String zyngaId, String authToken, PinListener listener);

    interface PinListener {
        void onPinGenerated(String pin);

        void onPinFailed();
    }
}
