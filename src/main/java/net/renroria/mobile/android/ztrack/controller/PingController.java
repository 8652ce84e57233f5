/*
 * Builds the ping count event from build, device and session data and hands it to the event
 * writer. EventChecker decides when ping runs.
 */
package net.renroria.mobile.android.ztrack.controller;

import net.renroria.mobile.android.ztrack.builddata.IBuildData;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.event.CountEvent;
import net.renroria.mobile.android.ztrack.event.model.Taxonomy;
import net.renroria.mobile.android.ztrack.memory.IEventMemories;
import net.renroria.mobile.android.ztrack.writer.IEventWriter;

/**
 * Writes the "ping" count that tells the session is still going, with the app version, the
 * connection and the adjust id.
 */
public class PingController {
    private final IEventWriter eventWriter;
    private final IBuildData buildData;
    private final IDeviceData deviceData;
    private final SessionController sessionController;
    /**
     * Null until updateAdjustId is called, so a ping before that carries a null class.
     */
    private volatile String adjustId;

    public PingController(IEventWriter eventWriter, IBuildData buildData, IDeviceData deviceData,
                          SessionController sessionController, IEventMemories memories) {
        this.eventWriter = eventWriter;
        this.buildData = buildData;
        this.deviceData = deviceData;
        this.sessionController = sessionController;
    }

    public void updateAdjustId(String adjustId) {
        this.adjustId = adjustId;
    }

    public void ping() {
        // The taxonomy holds the version code as kingdom, the live connection type as phylum and
        // the adjust id as class. The session id goes in the event's value, and the amount is 0.
        eventWriter.writeEvent(new CountEvent("ping", new Taxonomy()
                .kingdom(buildData.getAppVersionCode())
                .phylum(deviceData.getConnectionType())
                .classify(adjustId),
                sessionController.getSessionId(), 0));
    }
}
