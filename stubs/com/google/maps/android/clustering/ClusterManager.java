// Stand-in for android-maps-utils' marker clustering (com.google.maps.android.clustering), built
// on the Google Play services maps stand-in. cluster() groups the items that lie within 100 dp of
// one another at the map's zoom and hands the groups to the renderer, which puts them on the map
// as markers. Given to the map as its camera change listener it groups again when the zoom
// changes; given as its marker click listener it passes clicks on its markers to the item and
// cluster click listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        /**
         * True when the click is handled.
         */
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        /**
         * True when the click is handled.
         */
        boolean onClusterClick(Cluster<T> cluster);
    }

    private static final int CLUSTER_DISTANCE_DP = 100;

    private final Context context;
    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterClickListener<T> clusterClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    /**
     * Takes the old renderer's markers off the map and draws the groups with the new one.
     */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.onRemove();
        this.renderer = renderer;
        cluster();
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    /**
     * Shown at the next cluster().
     */
    public void addItem(T item) {
        items.add(item);
    }

    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        renderer.onClustersChanged(group(clusteredZoom));
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (position.zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return itemClickListener != null && itemClickListener.onClusterItemClick(item);
        }
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        return false;
    }

    /**
     * Each group starts at the first item not yet grouped, at its position, and takes every
     * ungrouped item within the distance of it on both axes.
     */
    private Set<Cluster<T>> group(float zoom) {
        float density = context.getResources().getDisplayMetrics().density;
        double distance = CLUSTER_DISTANCE_DP * density / (256 * density * Math.pow(2, zoom));
        List<T> left = new ArrayList<>(items);
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        while (!left.isEmpty()) {
            T first = left.remove(0);
            Group<T> group = new Group<>(first.getPosition());
            group.items.add(first);
            for (Iterator<T> iterator = left.iterator(); iterator.hasNext(); ) {
                T item = iterator.next();
                if (Math.abs(x(item.getPosition()) - x(first.getPosition())) <= distance
                        && Math.abs(y(item.getPosition()) - y(first.getPosition())) <= distance) {
                    group.items.add(item);
                    iterator.remove();
                }
            }
            clusters.add(group);
        }
        return clusters;
    }

    /**
     * Web Mercator x and y, each running from 0 to 1 across the world.
     */
    private static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static final class Group<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> items = new ArrayList<>();

        Group(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
