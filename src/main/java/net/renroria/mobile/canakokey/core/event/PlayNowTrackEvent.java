/*
 * Carries the origin of a play request over the event bus to the tracking manager, which reads it
 * through getFrom.
 */
package net.renroria.mobile.canakokey.core.event;

import net.renroria.mobile.canakokey.core.tracking.PlayNowTrackingManager;

public class PlayNowTrackEvent {

    private PlayNowTrackingManager.PlayNowFrom from;

    public PlayNowTrackEvent(PlayNowTrackingManager.PlayNowFrom from) {
        this.from = from;
    }

    public PlayNowTrackingManager.PlayNowFrom getFrom() {
        return from;
    }
}
