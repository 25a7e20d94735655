// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play
// services app: the map's own controls.
package com.google.android.gms.maps;

public final class UiSettings {

    private final GoogleMap map;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    /**
     * Shows or hides the map's zoom-in and zoom-out buttons; they are shown at first.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        map.setZoomControlsEnabled(enabled);
    }
}
