// Stand-in for Amazon Device Messaging: not supported here, so no registration id is issued.
package com.amazon.device.messaging;

public class ADM {

    public boolean isSupported() {
        return false;
    }

    public String getRegistrationId() {
        return null;
    }

    public void startRegister() {
    }
}
