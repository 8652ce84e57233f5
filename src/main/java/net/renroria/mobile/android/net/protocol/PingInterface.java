package net.renroria.mobile.android.net.protocol;

/**
 * Makes the keep-alive message the socket sends and recognises the server's answer to it.
 */
public interface PingInterface {

    String getPingMessage();

    boolean isPingResponse(String message);
}
