// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play
// services app: the Web Mercator projection the stand-in's map draws with. x and y run from 0 to 1
// across the world; at zoom z the world is 256 * 2^z dp wide.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

final class Mercator {

    static final double MAX_LATITUDE = 85.05112878;

    private Mercator() {
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /**
     * Width of the world in pixels.
     */
    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }
}
