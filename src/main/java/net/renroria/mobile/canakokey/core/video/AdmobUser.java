/*
 * Immutable value holder filled by one constructor call; only the user id and device type are
 * exposed through getters.
 */
package net.renroria.mobile.canakokey.core.video;

public class AdmobUser {

    private String userId;
    private String deviceType;
    private int level;
    private long chips;

    /**
     * Argument order is id, level, chips, device type, which differs from the field order.
     */
    public AdmobUser(String userId, int level, long chips, String deviceType) {
        this.userId = userId;
        this.level = level;
        this.chips = chips;
        this.deviceType = deviceType;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getDeviceType() {
        return this.deviceType;
    }
}
