/*
 * Builds an MD5 hash from a marker's longitude and latitude joined by "#", longitude first.
 */
package com.fentevio.appMain.map;

import com.google.android.gms.maps.model.Marker;
import com.fentevio.appMain.utils.MD5Hash;

public class MapsMarkerUtils {

    public static String getPositionHash(Marker newMarker) {
        return MD5Hash.getHash(newMarker.getPosition().longitude + "#" + newMarker.getPosition().latitude);
    }

}
