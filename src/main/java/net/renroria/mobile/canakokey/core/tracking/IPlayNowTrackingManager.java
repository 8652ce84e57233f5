/*
 * Contract for tracking managers that subscribe themselves to an Otto event bus.
 */
package net.renroria.mobile.canakokey.core.tracking;

import com.squareup.otto.Bus;

public interface IPlayNowTrackingManager {

    public void initialize(Bus eventBus);

}
