/*
 * Event object signalling that a story was published, identified only by its request id.
 */
package net.renroria.mobile.android.facebook.events;

public class FacebookPublishStorySuccessEvent {
    private int requestId;

    public int getRequestId() {
        return requestId;
    }
}
