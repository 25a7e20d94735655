// Stand-in for android-maps-utils' marker clustering (com.google.maps.android.clustering), built
// on the Google Play services maps stand-in: a thing with a place on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
