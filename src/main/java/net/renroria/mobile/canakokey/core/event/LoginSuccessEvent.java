package net.renroria.mobile.canakokey.core.event;

/**
 * Posted on the global bus once the game server accepted the login.
 */
public class LoginSuccessEvent {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
