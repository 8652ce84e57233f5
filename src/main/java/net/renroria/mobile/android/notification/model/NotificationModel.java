/*
 * Holds the text and options for one notification, set either through the chaining setters or by
 * writing the public fields directly. NotificationDisplayHelper reads title, message, ticketText,
 * vibrate and soundDefault when it builds what is shown.
 */
package net.renroria.mobile.android.notification.model;

/**
 * A notification to show. The image urls are used only by a NotificationExtenderService.
 */
public class NotificationModel {
    public String title;
    public String message;
    /**
     * Passed to the notification builder as the ticker text.
     */
    public String ticketText;
    public boolean vibrate;
    /**
     * Plays the device's default notification sound.
     */
    public boolean soundDefault;
    /**
     * Removed again when the app comes back to the foreground.
     */
    public boolean cancelOnResume;
    /**
     * None of the four URL fields has a setter, so they are assigned directly.
     */
    public String largeBackgroundUrl;
    public String smallBackgroundUrl;
    public String iconUrl;
    public String extraImageUrl;

    /**
     * Each setter returns this so calls chain, e.g. new
     * NotificationModel().title(t).message(m).vibrate(true).
     */
    public NotificationModel title(String title) {
        this.title = title;
        return this;
    }

    public NotificationModel message(String message) {
        this.message = message;
        return this;
    }

    public NotificationModel ticketText(String ticketText) {
        this.ticketText = ticketText;
        return this;
    }

    public NotificationModel vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public NotificationModel soundDefault(boolean soundDefault) {
        this.soundDefault = soundDefault;
        return this;
    }

    @Override
    public String toString() {
        // Leaves out the four URL fields.
        return "NotificationModel{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", ticketText='" + ticketText + '\'' +
                ", vibrate=" + vibrate +
                ", soundDefault=" + soundDefault +
                ", cancelOnResume=" + cancelOnResume +
                '}';
    }
}
