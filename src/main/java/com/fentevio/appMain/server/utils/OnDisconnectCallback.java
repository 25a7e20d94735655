/*
 * Callback that WebSocketClient.disconnect runs after tearing down any current socket.
 */
package com.fentevio.appMain.server.utils;

public interface OnDisconnectCallback {
    void onDisconnect();
}
