package net.renroria.mobile.android.net.protocol;

/**
 * Handler a request can carry for its answer.
 */
public interface HttpResponseHandler {
}
