/*
 * Tracks the signed-in auth model and a device-ready flag that stays set once set. isReady is true
 * only when both hold.
 */
package net.renroria.mobile.android.ztrack.controller;

import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.executor.ITaskExecutor;
import net.renroria.mobile.android.ztrack.memory.IEventMemories;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;
import net.renroria.mobile.android.ztrack.writer.IEventWriter;

/**
 * Who is signed in, and whether the device ids are known. Events are sent only when both hold.
 */
public class AuthenticationController {
    /**
     * Volatile, so a thread polling isReady sees changes made on another thread.
     */
    private volatile ZTrackAuthModel authModel;
    private volatile boolean deviceDataReady;

    /**
     * Keeps none of its arguments. The state starts signed out and not ready.
     */
    public AuthenticationController(IEventMemories memories, IEventWriter eventWriter, IDeviceData deviceData,
                                    ITaskExecutor executor, SessionController sessionController) {
    }

    public void userAuthenticated(ZTrackAuthModel authModel) {
        this.authModel = authModel;
    }

    public void resetAuthentication() {
        // isReady stays false until the next userAuthenticated; the device flag is kept.
        authModel = null;
    }

    public void onDeviceDataReady() {
        deviceDataReady = true;
    }

    public ZTrackAuthModel getAuthModel() {
        return authModel;
    }

    public boolean isReady() {
        return authModel != null && deviceDataReady;
    }
}
