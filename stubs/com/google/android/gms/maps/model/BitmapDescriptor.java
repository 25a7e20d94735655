// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play
// services app: the image of a marker, made by BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * How the stand-in's map view gets the image to draw.
     */
    public Drawable loadDrawable(Context context) {
        return context.getResources().getDrawable(resourceId, context.getTheme());
    }
}
