// Stand-in for android-maps-utils' marker clustering (com.google.maps.android.clustering), built
// on the Google Play services maps stand-in: items that lie close together at the map's zoom.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
