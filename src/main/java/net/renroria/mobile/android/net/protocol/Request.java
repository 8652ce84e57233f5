package net.renroria.mobile.android.net.protocol;

/**
 * A message for the game server. serialize() gives the whole message as JSON text.
 */
public abstract class Request {

    public abstract String serialize();
}
