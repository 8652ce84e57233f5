/*
 * Mutable holder for one notification's settings, with plain getters and setters and no checks.
 * Texts start null, the flags false and the count 0 until their setters run, and each setter
 * overwrites the previous value.
 */
package net.renroria.mobile.android.notification;

/**
 * What NotificationHelper shows: texts, sound and vibrate flags and the unread count for the
 * launcher badge.
 */
public class NotificationDisplayInfo {
    private String title;
    private String subTitle;
    private String message;
    private String ticketText;
    private boolean vibrate;
    private boolean sound;
    private boolean cancelOnResume;
    /**
     * Any int is kept as given, including 0 or a negative count.
     */
    private int unreadMessageCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTicketText() {
        return ticketText;
    }

    public void setTicketText(String ticketText) {
        this.ticketText = ticketText;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * True plays the sound named in the manifest meta-data (or the payload's customSound) instead
     * of the default one.
     */
    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isCancelOnResume() {
        return cancelOnResume;
    }

    public void setCancelOnResume(boolean cancelOnResume) {
        this.cancelOnResume = cancelOnResume;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    @Override
    public String toString() {
        // Lists every field, message text included, so logging an instance logs the whole
        // notification. An unset text prints inside quotes, e.g. title='null'.
        return "NotificationDisplayInfo{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", message='" + message + '\'' +
                ", ticketText='" + ticketText + '\'' +
                ", vibrate=" + vibrate +
                ", sound=" + sound +
                ", cancelOnResume=" + cancelOnResume +
                ", unreadMessageCount=" + unreadMessageCount +
                '}';
    }
}
