// Stand-in for Google Analytics (com.google.android.gms.analytics), which needs the Play services
// app: accepts the app's settings and sends nothing.
package com.google.android.gms.analytics;

public final class Tracker {

    Tracker() {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }
}
