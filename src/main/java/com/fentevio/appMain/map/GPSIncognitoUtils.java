/*
 * Draws an incognito circle around a user's map marker when that user's stored record has the GPS
 * incognito flag set. The record is loaded by id through UserDbWorker, and the circle is added
 * inside the subscription. It is then handed to the optional callback so the caller can keep or
 * remove it.
 */
package com.fentevio.appMain.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.utils.MathUtils;

public class GPSIncognitoUtils {

    public static void drawGpsIncognitoMarker(UserData incompleteUserData, GoogleMap map, Marker marker, OnCircle onCircleCallback) {
        if (incompleteUserData != null) {
            String userId = incompleteUserData.getIdSafe();
            new UserDbWorker().getObservable(userId).subscribe(
                    userData -> {
                        boolean isGpsIncognito = userData.getGpsIncognito();
                        if (isGpsIncognito) {
                            // The radius is the backend setting times 1000 because Circle radius
                            // is in meters, so a setting of 2.5 gives 2500 m. The circle is
                            // centered on the marker's position at the moment the record arrives.
                            Circle gpsIncognitoCircle = map.addCircle(new CircleOptions()
                                    .center(marker.getPosition())
                                    .radius(MathUtils.getDouble(SettingsFromBackend.settingsFromServer.gpsIncognitoMaxRadius) * 1000)
                                    .fillColor(0x44FFD700).strokeColor(0x77FF0000)
                                    .strokeWidth(2));
                            if (onCircleCallback != null) {
                                onCircleCallback.onAdd(gpsIncognitoCircle);
                            }
                        }
                    },
                    throwable -> throwable.printStackTrace()
            );


        }
    }

    public interface OnCircle {
        void onAdd(Circle gpsIncognitoCircle);
    }
}
