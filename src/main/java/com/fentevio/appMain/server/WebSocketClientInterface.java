/*
 * Declares the connection operations a socket client must provide: a status check, sending,
 * pinging and a cookie lookup.
 */
package com.fentevio.appMain.server;

public interface WebSocketClientInterface {
    boolean isConnected();

    void sendPing(String string);

    String getCookieFromBothLoginControllers();

    void send(String string);

    void subscribePing();
}
