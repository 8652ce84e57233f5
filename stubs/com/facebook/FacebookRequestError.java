// Stand-in for the Facebook SDK: the error of a Graph response.
package com.facebook;

public final class FacebookRequestError {
    private final FacebookException exception;

    public FacebookRequestError(FacebookException exception) {
        this.exception = exception;
    }

    public String getErrorMessage() {
        return exception.getMessage();
    }

    public FacebookException getException() {
        return exception;
    }
}
