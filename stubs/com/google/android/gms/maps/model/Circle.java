// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play
// services app: a circle on a GoogleMap; remove() takes it off the map that drew it.
package com.google.android.gms.maps.model;

public final class Circle {

    private final Runnable remover;

    /**
     * remover takes the circle off its map: the stand-in's wiring between the two packages.
     */
    public Circle(Runnable remover) {
        this.remover = remover;
    }

    public void remove() {
        remover.run();
    }
}
