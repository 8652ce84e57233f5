/*
 * Event object describing how a request ended: success, cancellation or error, plus the error
 * text, the list of friend ids it went to and the request code.
 */
package net.renroria.mobile.android.facebook.events;

import java.util.List;

public class FacebookRequestResultEvent {
    /**
     * Tells which of the other fields are meaningful, for example errorMessage for ERROR.
     */
    public enum ResultType {
        SUCCESS,
        CANCELLED,
        ERROR
    }

    private ResultType      resultType;
    private String          errorMessage;
    private List<String>    toFriends;
    private int             requestCode;

    public ResultType getResultType() {
        return resultType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<String> getToFriends() {
        return toFriends;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
