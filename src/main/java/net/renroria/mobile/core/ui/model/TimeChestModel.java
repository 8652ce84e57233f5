/*
 * Holds a time chest's number, whether it can be collected, and its remaining time, with no
 * setters after construction.
 */
package net.renroria.mobile.core.ui.model;

public class TimeChestModel {

    private int currentTimeChest;
    private boolean readyToCollect;
    private long remainingTime;

    public TimeChestModel(int currentTimeChest, long remainingTime, boolean readyToCollect) {
        this.currentTimeChest = currentTimeChest;
        this.remainingTime = remainingTime;
        this.readyToCollect = readyToCollect;
    }

    public int getCurrentTimeChest() {
        return this.currentTimeChest;
    }

    public boolean isReadyToCollect() {
        return readyToCollect;
    }

    public long getRemainingTime() {
        // The stored value is divided by 1000 with integer division, so a stored 4999 comes back
        // as 4.
        return remainingTime / 1000;
    }
}
