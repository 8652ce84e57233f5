/*
 * Holds a server host name in one private field with no accessor.
 */
package net.renroria.mobile.canakokey.core.util;

public class ServerConfig {
    private String serverHost = "game-server.example";
}
