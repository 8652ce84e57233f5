/*
 * Mutable holder for the three manifest meta-data values that NotificationHelper reads for each
 * notification: the small-icon resource id, the default sound resource id and the target
 * activity's class name. The helper fills it through the setters and reads it through the getters;
 * toString feeds a debug log line.
 */
package net.renroria.mobile.android.notification;

public class NotificationMetaData {
    /**
     * Stays 0 when the manifest omits the icon key.
     */
    private int iconResourceId;
    private int soundResourceId;
    /**
     * Fully qualified name passed to Class.forName; null when the manifest omits it.
     */
    private String activityClassName;

    @Override
    public String toString() {
        return "NotificationMetaData{" +
                "iconResourceId=" + iconResourceId +
                ", soundResourceId=" + soundResourceId +
                ", activityClassName='" + activityClassName + '\'' +
                '}';
    }

    public int getSoundResourceId() {
        return soundResourceId;
    }

    public void setSoundResourceId(int soundResourceId) {
        this.soundResourceId = soundResourceId;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }
}
