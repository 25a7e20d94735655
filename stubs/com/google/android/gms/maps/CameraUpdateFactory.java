// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play
// services app: the camera moves the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate((camera, width, height, density) -> cameraPosition);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((camera, width, height, density) ->
                new CameraPosition.Builder().target(latLng).zoom(camera.zoom).build());
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((camera, width, height, density) ->
                new CameraPosition.Builder().target(latLng).zoom(zoom).build());
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((camera, width, height, density) ->
                new CameraPosition.Builder().target(camera.target).zoom(zoom).build());
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit inside the map less padding
     * pixels on each side. The map must have been laid out: with no size yet this throws
     * IllegalStateException when applied.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((camera, width, height, density) -> {
            if (width == 0 || height == 0) {
                throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet.");
            }
            double west = Mercator.x(bounds.southwest.longitude);
            double east = Mercator.x(bounds.northeast.longitude);
            double north = Mercator.y(bounds.northeast.latitude);
            double south = Mercator.y(bounds.southwest.latitude);
            double spanX = east - west;
            double spanY = south - north;
            double fitX = Math.max(1, width - 2 * padding) / (spanX * Mercator.worldSize(0, density));
            double fitY = Math.max(1, height - 2 * padding) / (spanY * Mercator.worldSize(0, density));
            float zoom = (float) (Math.log(Math.min(fitX, fitY)) / Math.log(2));
            return new CameraPosition.Builder()
                    .target(Mercator.latLng((west + east) / 2, (north + south) / 2))
                    .zoom(zoom)
                    .build();
        });
    }
}
