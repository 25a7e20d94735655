// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play
// services app: a camera move made by CameraUpdateFactory, worked out against the camera and the
// map's size when GoogleMap applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition camera, int width, int height, float density);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
