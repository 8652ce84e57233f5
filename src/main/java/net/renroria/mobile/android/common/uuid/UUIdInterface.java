/*
 * Declares one method that returns the device identifier as a string.
 */
package net.renroria.mobile.android.common.uuid;

public interface UUIdInterface {

    String getDeviceIdentifier();
}
