/*
 * Callback for a request to reqPath, given the ServerObject on success, or the ServerObject and an
 * int id on failure.
 */
package com.fentevio.appMain.testEnities;

import com.fentevio.appMain.server.ServerObject;

public abstract class RequestCallback {
    public final String reqPath;

    public RequestCallback(String reqPath) {
        this.reqPath = reqPath;
    }

    public abstract void onSuccess(ServerObject response);

    public abstract void onFail(ServerObject response, int id);
}
