// Stand-in for Google Play services location (com.google.android.gms.location), which needs the
// Play services app: hears the fixes LocationServices.FusedLocationApi passes on.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
