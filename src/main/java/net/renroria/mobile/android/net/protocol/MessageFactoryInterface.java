/*
 * Parses a socket message into a Response, and an HTTP status and body into an HttpResponse.
 */
package net.renroria.mobile.android.net.protocol;

/**
 * Turns raw messages into responses.
 */
public interface MessageFactoryInterface {

    Response createResponse(String message);

    HttpResponse createHttpResponse(HttpRequest httpRequest, int statusCode, String responseStr);
}
