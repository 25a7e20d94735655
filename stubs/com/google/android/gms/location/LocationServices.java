// Stand-in for Google Play services location (com.google.android.gms.location), which needs the
// Play services app: the entry to the fused location provider, here handing on to the platform's
// LocationManager (see FusedLocationProviderApi).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
