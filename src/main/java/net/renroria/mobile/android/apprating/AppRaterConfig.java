/*
 * Holds mutable settings for the rating dialog: the user id, the threshold, the title, message and
 * three button texts, the backend url and a listener. No setter checks its value. A field left
 * unset reaches its reader as null, or as 0 for the threshold.
 */
package net.renroria.mobile.android.apprating;

/**
 * The rating dialog's texts and the rules it follows: the counter value that shows it and the user
 * whose counter is kept.
 */
public class AppRaterConfig {
    private String userId;
    private int threshold;
    /**
     * DialogHelper uses title and message as the dialog's title and body.
     */
    private String title;
    private String message;
    /**
     * okButtonText, remindLaterButtonText and cancelButtonText label the positive, neutral and
     * negative buttons that DialogHelper builds, in that order.
     */
    private String okButtonText;
    private String remindLaterButtonText;
    private String cancelButtonText;
    private String url;
    private AppRatingListener listener;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOkButtonText() {
        return okButtonText;
    }

    public void setOkButtonText(String okButtonText) {
        this.okButtonText = okButtonText;
    }

    public String getRemindLaterButtonText() {
        return remindLaterButtonText;
    }

    public void setRemindLaterButtonText(String remindLaterButtonText) {
        this.remindLaterButtonText = remindLaterButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    /**
     * The signed rating url of the backend.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AppRatingListener getListener() {
        return listener;
    }

    public void setListener(AppRatingListener listener) {
        this.listener = listener;
    }
}
