/*
 * Event object carrying a request id, an error message and a user-action message id; toString
 * reports the message and the user-action id but not the request id.
 */
package net.renroria.mobile.android.facebook.events;

public class FacebookErrorEvent {
    private int requestId;
    private String errorMessage;
    private int userActionMessageId;

    public int getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "FacebookErrorEvent{" +
                "errorMessage='" + errorMessage + '\'' +
                ", userActionMessageId=" + userActionMessageId +
                '}';
    }
}
