package com.fentevio.appMain.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.fentevio.appMain.model.dbModel.UserData;

/**
 * A user marker of the online users map: its position and the user it stands for.
 */
public class ClusterItemExt implements ClusterItem {
    private final LatLng position;
    private UserData userData;

    public ClusterItemExt(double lat, double lng) {
        position = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }
}
