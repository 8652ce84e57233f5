/*
 * Holds one timed chest's position, duration and gold plus its progress flags, which the manager
 * sets as chests run, end and are collected.
 */
package net.renroria.mobile.core.ui.logic;

public class TimeChest {
    private int index;
    private int time;
    private int gold;
    private boolean timeEnd = false;
    private boolean isEmpty = false;
    private boolean isCollected = false;
    private boolean isActive = false;

    public TimeChest(int time, int gold, int index) {
        this.time = time;
        this.gold = gold;
        this.index = index;
    }

    /**
     * Placeholder chest with index -1 and no time or gold; the manager treats index -1 as having
     * no next chest.
     */
    public TimeChest(boolean isEmpty) {
        this.isEmpty = isEmpty;
        this.index = -1;
        this.gold = 0;
        this.time = 0;
    }

    /**
     * Only time and gold are compared; index and flags are ignored, so two chests with the same
     * values at different positions are equal.
     */
    @Override
    public boolean equals(Object toCompare) {
        return ((TimeChest) toCompare).getTime() == this.time && ((TimeChest) toCompare).getGold() == this.gold;
    }

    public int getGold() {
        return gold;
    }

    public int getIndex() {
        return index;
    }

    public int getTime() {
        return time;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isTimeEnd() {
        return timeEnd;
    }

    /**
     * Clears every flag, including the empty mark, but keeps index, time and gold.
     */
    public void reset() {
        this.timeEnd = false;
        this.isEmpty = false;
        this.isCollected = false;
        this.isActive = false;
    }

    public void setTimeEnd() {
        this.timeEnd = true;
    }

    @Override
    public String toString() {
        return String.format("I:%d T:%d G:%d E:%s C:%s A:%s", index, time, gold, isEmpty, isCollected, isActive);
    }
}
