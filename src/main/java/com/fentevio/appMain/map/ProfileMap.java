/*
 * Provides static helpers that point a GoogleMap camera at a position and return a latitude or
 * longitude. Each value comes from live GPS when that holds a real value, otherwise from the last
 * fix saved in Pref, and otherwise from a fixed default position. Every live value read is saved
 * to Pref, so later calls made without GPS reuse it. initCamera builds and animates the camera to
 * the chosen target, using DEFAULT_ZOOM when no zoom is given.
 */
package com.fentevio.appMain.map;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;

public class ProfileMap {

    public static final float DEFAULT_ZOOM = 12f;

    private static final double EUROPE_CENTER_LAT = 54.9;
    private static final double EUROPE_CENTER_LNG = 25.3166667;

    private static final String LAST_GPS_LAT = "last_gps_lat";
    private static final String LAST_GPS_LNG = "last_gps_lng";



    /**
     * Does nothing for a null map; a null zoom falls back to DEFAULT_ZOOM.
     */
    public static void setUpMap(GoogleMap map, Double lat, Double lng, Float zoom) {
        if (map != null) {
            CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
            cameraBuilder.target(new LatLng(lat, lng));
            initCamera(map, cameraBuilder, zoom);
        }
    }

    public static void setUpMapOnMyPlace(GoogleMap map){


        CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
        double lat = MainApplication.getGps().getLocLatitude();
        double lng = MainApplication.getGps().getLocLongitude();

        // When the GPS data is not available, stored GPS data or the default position is used
        if (MainApplication.getGps().getNoData() == lat || MainApplication.getGps().getNoData() == lng) {

            String lastLat = Pref.getString(LAST_GPS_LAT);
            String lastLng = Pref.getString(LAST_GPS_LNG);
            if(!lastLat.isEmpty() && !lastLng.isEmpty()){
                cameraBuilder.target(new LatLng(Double.valueOf(lastLat), Double.valueOf(lastLng)));
            }
            else{
                cameraBuilder.target(new LatLng(EUROPE_CENTER_LAT, EUROPE_CENTER_LNG));
            }
        } else {

            cameraBuilder.target(new LatLng(lat, lng));

            // Only a live fix is saved, so the stored pair is always the last real GPS reading.
            Pref.setString(LAST_GPS_LAT, String.valueOf(lat));
            Pref.setString(LAST_GPS_LNG, String.valueOf(lng));
        }

        initCamera(map, cameraBuilder, null);


    }

    private static void initCamera(GoogleMap map, CameraPosition.Builder cameraBuilder, Float zoom){

        // A null zoom gives 12, so setUpMapOnMyPlace always animates to zoom 12.
        cameraBuilder.zoom(zoom == null ? DEFAULT_ZOOM : zoom);
        cameraBuilder.build();

        CameraPosition cameraPosition = cameraBuilder.build();

        final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        map.animateCamera(cameraUpdate);
    }

    /**
     * Checks latitude on its own, so when only one coordinate reports no data, getLat and getLng
     * can return values taken from different sources.
     */
    public static double getLat(){

        double lat = MainApplication.getGps().getLocLatitude();
        // When the GPS data is not available, stored GPS data or the default position is used
        if (MainApplication.getGps().getNoData() == lat) {

            String latString = Pref.getString(LAST_GPS_LAT);
            lat = latString.isEmpty() ? EUROPE_CENTER_LAT : Double.valueOf(latString);
        } else {
            Pref.setString(LAST_GPS_LAT, String.valueOf(lat));
        }
        return lat;
    }

    /**
     * Works like getLat for longitude, using its own stored key and default value.
     */
    public static double getLng(){

        double lng = MainApplication.getGps().getLocLongitude();
        // When the GPS data is not available, stored GPS data or the default position is used
        if (MainApplication.getGps().getNoData() == lng) {

            String lngString = Pref.getString(LAST_GPS_LNG);
            lng = lngString.isEmpty() ? EUROPE_CENTER_LNG : Double.valueOf(lngString);
        } else {
            Pref.setString(LAST_GPS_LNG, String.valueOf(lng));
        }
        return lng;
    }


}
