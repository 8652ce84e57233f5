/*
 * Reads the device identifiers once at initialize and answers network questions live on each call.
 * initialize stores the Android id and the advertising settings, then calls the listener before
 * returning. The carrier, connection type and time zone are read fresh every time.
 */
package net.renroria.mobile.android.ztrack.device;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

/**
 * setContext must come before initialize. The connection type needs the ACCESS_NETWORK_STATE
 * permission.
 */
public class AndroidDeviceData implements IDeviceData {
    private Context context;
    private String deviceId;
    private String adId;
    private boolean adTrackingLimited;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The advertising id and its limit flag are read from the system settings that hold them;
     * where a device keeps none, the id stays null.
     */
    @Override
    public void initialize(DeviceDataListener listener) {
        ContentResolver resolver = context.getContentResolver();
        deviceId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        adId = Settings.Secure.getString(resolver, "advertising_id");
        // A missing setting reads as 0, so tracking counts as not limited.
        adTrackingLimited = Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) != 0;
        // The listener runs on the caller's thread, before initialize returns.
        listener.onDeviceDataReady();
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public boolean isAdTrackingLimited() {
        return adTrackingLimited;
    }

    @Override
    public String getCarrierName() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the telephony service is unavailable.
        return telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
    }

    @Override
    public String getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Without an active network the result is "none"; otherwise it is the network's type name,
        // such as "WIFI" or "MOBILE".
        return networkInfo == null ? "none" : networkInfo.getTypeName();
    }

    @Override
    public String getTimeZone() {
        // The ID of the default time zone at the moment of the call.
        return TimeZone.getDefault().getID();
    }
}
