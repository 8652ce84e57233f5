/*
 * Event bundling four ban values passed to its constructor; only the integer status can be read
 * back, through getStatus.
 */
package net.renroria.mobile.canakokey.core.event;

public class UserBannedEvent {
    private String banType;
    private String reason;
    private String suspendedTill;
    private int status;

    public UserBannedEvent(String banType, String reason, String suspendedTill, int status) {
        this.banType = banType;
        this.reason = reason;
        this.suspendedTill = suspendedTill;
        this.status = status;
    }

    public int getStatus() {

        return status;
    }
}
