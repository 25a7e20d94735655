// Stand-in for android-maps-utils' marker clustering (com.google.maps.android.clustering), built
// on the Google Play services maps stand-in: puts the groups ClusterManager makes on the map. A
// group of fewer than five items shows each item as its own marker, which a subclass can dress in
// onBeforeClusterItemRendered and learn of in onClusterItemRendered; a larger group shows as one
// plain marker titled with its size. An item that stays on its own keeps its marker.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private static final int MIN_CLUSTER_SIZE = 5;

    private final GoogleMap map;
    private final Map<T, Marker> itemMarkers = new HashMap<>();
    private final Map<Marker, T> markerItems = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    /**
     * Called by ClusterManager with the groups it made.
     */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Marker marker : clusterMarkers.keySet()) {
            marker.remove();
        }
        clusterMarkers.clear();

        Set<T> shown = new HashSet<>();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() < MIN_CLUSTER_SIZE) {
                for (T item : cluster.getItems()) {
                    shown.add(item);
                    if (!itemMarkers.containsKey(item)) {
                        MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                        onBeforeClusterItemRendered(item, markerOptions);
                        Marker marker = map.addMarker(markerOptions);
                        itemMarkers.put(item, marker);
                        markerItems.put(marker, item);
                        onClusterItemRendered(item, marker);
                    }
                }
            } else {
                Marker marker = map.addMarker(new MarkerOptions()
                        .position(cluster.getPosition())
                        .title(String.valueOf(cluster.getSize())));
                clusterMarkers.put(marker, cluster);
            }
        }

        for (T item : new HashSet<>(itemMarkers.keySet())) {
            if (!shown.contains(item)) {
                Marker marker = itemMarkers.remove(item);
                markerItems.remove(marker);
                marker.remove();
            }
        }
    }

    /**
     * The item a marker shows, or null.
     */
    public T getClusterItem(Marker marker) {
        return markerItems.get(marker);
    }

    /**
     * The group a marker shows, or null.
     */
    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }

    /**
     * Takes every marker of this renderer off the map.
     */
    public void onRemove() {
        for (Marker marker : markerItems.keySet()) {
            marker.remove();
        }
        for (Marker marker : clusterMarkers.keySet()) {
            marker.remove();
        }
        itemMarkers.clear();
        markerItems.clear();
        clusterMarkers.clear();
    }
}
