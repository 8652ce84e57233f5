/*
 * Contract for looking up the guest-login device identifier and storing it; DeviceId pairs the
 * identifier with whether it came from storage.
 */
package net.renroria.mobile.canakokey.core.guestlogin;

public interface DeviceIdSupport {
    
    static class DeviceId {
        public final String deviceId;
        public final boolean cached;

        public DeviceId(String deviceId, boolean cached) {
            this.deviceId = deviceId;
            this.cached = cached;
        }
    }
    
    DeviceId getDeviceId();
    void saveDeviceId(String id);
}
