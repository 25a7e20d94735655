// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play
// services app: a support-library fragment whose view is its GoogleMap's view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap();
        }
        return map.createView(inflater.getContext());
    }

    /**
     * Null until the fragment has made its view.
     */
    public GoogleMap getMap() {
        return map;
    }
}
