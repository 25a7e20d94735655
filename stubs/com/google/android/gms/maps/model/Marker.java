// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play
// services app: a marker on a GoogleMap. It passes what is done to it on to the map that shows it
// (the Owner the map gives it).
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * The map that shows the marker: the stand-in's wiring between the two packages.
     */
    public interface Owner {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);

        void redraw();
    }

    private final Owner owner;
    private final String title;
    private final String snippet;
    private final boolean draggable;
    private LatLng position;
    private float alpha = 1f;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.draggable = options.isDraggable();
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * The map moves a marker while it is dragged.
     */
    public void setPosition(LatLng position) {
        this.position = position;
        owner.redraw();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        owner.redraw();
    }

    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }

    public void remove() {
        owner.remove(this);
    }
}
