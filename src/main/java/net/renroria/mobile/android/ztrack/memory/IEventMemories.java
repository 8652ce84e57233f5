/*
 * Persisted analytics state: install time, install-event flag and one id string.
 */
package net.renroria.mobile.android.ztrack.memory;

public interface IEventMemories {
    void saveInstallTime();

    long getInstallTime();

    boolean isInstallEventSent();

    void installEventSent();

    void saveAdjustId(String adjustId);

    String getAdjustId();
}
