// Stand-in for Google Play services location (com.google.android.gms.location), which needs the
// Play services app. The fixes come from Android's own LocationManager (the one of the client's
// context): high accuracy listens to the GPS and network providers, no power to the passive
// provider, anything else to the network provider. Without location permission the platform
// throws SecurityException, as the fused provider does.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> requests = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * The newest fix any platform provider still holds, or null.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location last = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    /**
     * Replaces the listener's earlier request. Fixes reach it on the calling thread's Looper.
     */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = manager(client);
        List<String> available = manager.getAllProviders();
        android.location.LocationListener platformListener = listener::onLocationChanged;
        requests.put(listener, platformListener);
        for (String provider : providers(request.getPriority())) {
            if (available.contains(provider)) {
                manager.requestLocationUpdates(provider, request.getInterval(), 0, platformListener, Looper.myLooper());
            }
        }
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = requests.remove(listener);
        if (platformListener != null) {
            manager(client).removeUpdates(platformListener);
        }
    }

    private static String[] providers(int priority) {
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            return new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        } else if (priority == LocationRequest.PRIORITY_NO_POWER) {
            return new String[] {LocationManager.PASSIVE_PROVIDER};
        }
        return new String[] {LocationManager.NETWORK_PROVIDER};
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
