/*
 * Carries the message text of a failed Facebook login to whoever receives the event.
 */
package net.renroria.mobile.android.facebook.events;

public class FacebookLoginFailureEvent {
    private final String errorMessage;

    public FacebookLoginFailureEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
