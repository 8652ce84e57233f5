package net.renroria.mobile.android.common.uuid;

import java.util.UUID;

/**
 * A random identifier made on first use and kept by this instance. Keeping it across launches is
 * left to the caller (see DeviceIdSupport).
 */
public class UUidAndroid implements UUIdInterface {
    private String deviceIdentifier;

    @Override
    public synchronized String getDeviceIdentifier() {
        if (deviceIdentifier == null) {
            deviceIdentifier = UUID.randomUUID().toString();
        }
        return deviceIdentifier;
    }
}
