package net.renroria.mobile.android.facebook.provider.response;

/**
 * Outcome of a Facebook data fetch: successful unless it carries the exception that failed it.
 */
public abstract class FacebookResponse {
    private final Exception exception;

    protected FacebookResponse(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public String getErrorMessage() {
        return exception != null ? exception.getMessage() : null;
    }
}
