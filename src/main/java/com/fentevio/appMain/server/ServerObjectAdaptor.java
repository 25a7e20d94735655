/*
 * Exposes a possibly null ServerObject through ServerObjectBase, giving an empty string when none
 * is wrapped.
 */
package com.fentevio.appMain.server;

public class ServerObjectAdaptor implements ServerObjectBase {

    private final ServerObject serverObject;

    public ServerObjectAdaptor(ServerObject serverObject) {
        this.serverObject = serverObject;
    }

    @Override
    public String optString(String s) {
        return serverObject != null ? serverObject.optString(s) : "";
    }
}
