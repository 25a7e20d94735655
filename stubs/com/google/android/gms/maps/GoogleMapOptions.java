// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play
// services app: options for SupportMapFragment.newInstance. The app sets none.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
