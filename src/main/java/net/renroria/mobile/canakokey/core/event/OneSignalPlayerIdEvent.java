/*
 * Event carrying one player id string, set in the constructor and only read afterwards.
 */
package net.renroria.mobile.canakokey.core.event;

public class OneSignalPlayerIdEvent {
    private String playerId;

    public OneSignalPlayerIdEvent(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
