// Stand-in for Google Play services (com.google.android.gms.common), which needs the Play services
// app: the outcome of a connection. The stand-ins always answer SUCCESS, and a failure would have
// no resolution to start.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    /**
     * There is no resolution to start, so this does nothing.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
