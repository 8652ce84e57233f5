/*
 * Looks up a device id using a preferences store and an identifier source. An id stored under one
 * fixed key wins; otherwise a fresh identifier from the source is returned.
 */
package net.renroria.mobile.canakokey.core.guestlogin;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.uuid.UUIdInterface;

public class DeviceIdSupportImpl implements DeviceIdSupport {

    private final String DEVICE_ID_KEY = "guestLoginDeviceId";
    private UUIdInterface uuIdInterface;
    private PreferencesInterface preferencesInterface;


    public DeviceIdSupportImpl(UUIdInterface uuIdInterface, PreferencesInterface preferencesInterface) {
        this.uuIdInterface = uuIdInterface;
        this.preferencesInterface = preferencesInterface;
    }

    @Override
    public DeviceId getDeviceId() {
        // A null default marks the key as absent. Nothing is written here, so until saveDeviceId
        // runs, each call falls through to the identifier source and reports cached as false.
        String preferenceDeviceId = preferencesInterface.getString(DEVICE_ID_KEY, null);
        if (preferenceDeviceId != null) {
            return new DeviceId(preferenceDeviceId, true);
        } else {
            return new DeviceId(uuIdInterface.getDeviceIdentifier(), false);
        }
    }

    @Override
    public void saveDeviceId(String id) {
        preferencesInterface.putString(DEVICE_ID_KEY, id);
    }
}
