package net.renroria.mobile.android.ztrack.controller;

import java.util.UUID;

import net.renroria.mobile.android.ztrack.executor.ITaskExecutor;
import net.renroria.mobile.android.ztrack.memory.IEventMemories;
import net.renroria.mobile.android.ztrack.prefs.IPrefs;
import net.renroria.mobile.android.ztrack.writer.IEventWriter;

/**
 * A session runs from the app's creation; coming back after more than SESSION_TIMEOUT_MS in the
 * background starts a new one. It is active while the app is in the foreground.
 */
public class SessionController {
    private static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000;

    private volatile String sessionId;
    private volatile boolean active;
    private long stopTime;

    public SessionController(IPrefs prefs, IEventWriter eventWriter, ITaskExecutor executor, IEventMemories memories) {
    }

    public void onCreate() {
        sessionId = UUID.randomUUID().toString();
    }

    public void onStart() {
        if (stopTime > 0 && System.currentTimeMillis() - stopTime > SESSION_TIMEOUT_MS) {
            sessionId = UUID.randomUUID().toString();
        }
        active = true;
    }

    public void onStop() {
        active = false;
        stopTime = System.currentTimeMillis();
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isActive() {
        return active;
    }
}
