/*
 * Device identifiers, ad-tracking settings, and live network and time-zone details.
 */
package net.renroria.mobile.android.ztrack.device;

public interface IDeviceData {
    void initialize(DeviceDataListener listener);

    String getDeviceId();

    String getAdId();

    boolean isAdTrackingLimited();

    String getCarrierName();

    String getConnectionType();

    String getTimeZone();

    /**
     * Told once the device values are loaded.
     */
    interface DeviceDataListener {
        void onDeviceDataReady();
    }
}
