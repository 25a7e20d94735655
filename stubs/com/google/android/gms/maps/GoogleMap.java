// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play
// services app. The map keeps its markers, circles, camera and listeners and shows them in a plain
// Android view (MapLayout, the view of SupportMapFragment) that draws no tiles. A camera move
// takes effect at once, animated or not; the camera change listener hears the new position in a
// later turn of the main loop, as after an animation, and not again while the camera stays put.
// Taps on the view reach the marker, map and info window listeners; a long press on a draggable
// marker drags it.
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /**
         * True when the click is handled; otherwise the map centres on the marker and shows its
         * info window.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        /**
         * The whole window, or null for the default frame around getInfoContents.
         */
        View getInfoWindow(Marker marker);

        /**
         * The inside of the default frame, or null for the marker's title and snippet.
         */
        View getInfoContents(Marker marker);
    }

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    /**
     * In the order added, so later ones are drawn on top.
     */
    final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    final Map<Circle, CircleOptions> circles = new LinkedHashMap<>();
    Marker infoWindowMarker;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings(this);
    private MapLayout view;
    private boolean zoomControlsEnabled = true;
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private CameraPosition reportedCamera;
    private boolean cameraChangePosted;

    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerDragListener markerDragListener;
    private InfoWindowAdapter infoWindowAdapter;

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void remove(Marker marker) {
            markers.remove(marker);
            if (marker == infoWindowMarker) {
                hideInfoWindow();
            }
            redraw();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public void redraw() {
            GoogleMap.this.redraw();
        }
    };

    GoogleMap() {
    }

    /**
     * A view for the fragment; the map keeps its state from one view to the next.
     */
    View createView(Context context) {
        view = new MapLayout(context, this);
        view.setZoomControlsEnabled(zoomControlsEnabled);
        return view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * The zoom is held to [2, 21] and the latitude to the part of the world the map shows.
     */
    public void moveCamera(CameraUpdate update) {
        Resources resources = view != null ? view.getResources() : Resources.getSystem();
        CameraPosition next = update.move.apply(camera, view != null ? view.getWidth() : 0,
                view != null ? view.getHeight() : 0, resources.getDisplayMetrics().density);
        double latitude = Math.max(-Mercator.MAX_LATITUDE, Math.min(Mercator.MAX_LATITUDE, next.target.latitude));
        camera = new CameraPosition.Builder()
                .target(new LatLng(latitude, next.target.longitude))
                .zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)))
                .build();
        redraw();
        postCameraChange();
    }

    /**
     * Moves at once; the listener hears the final position as it would after an animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markerOwner, options);
        markers.put(marker, options);
        redraw();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle[] circle = new Circle[1];
        circle[0] = new Circle(() -> {
            circles.remove(circle[0]);
            redraw();
        });
        circles.put(circle[0], options);
        redraw();
        return circle[0];
    }

    /**
     * Removes every marker and circle, and the info window.
     */
    public void clear() {
        markers.clear();
        circles.clear();
        hideInfoWindow();
        redraw();
    }

    /**
     * The new listener hears the next camera position, even one it would not have heard as a
     * change.
     */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
        reportedCamera = null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        if (view != null) {
            view.setZoomControlsEnabled(enabled);
        }
    }

    void zoomBy(float amount) {
        animateCamera(CameraUpdateFactory.zoomTo(camera.zoom + amount));
    }

    /**
     * Moves the camera so the map follows a finger that moved by dx, dy pixels.
     */
    void pan(float dx, float dy) {
        moveCamera(CameraUpdateFactory.newLatLng(view.fromScreen(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy)));
    }

    void markerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            showInfoWindow(marker);
        }
    }

    /**
     * A tap away from the markers closes the info window.
     */
    void mapClick(LatLng point) {
        hideInfoWindow();
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    void markerDragStart(Marker marker) {
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragStart(marker);
        }
    }

    void markerDrag(Marker marker) {
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
        }
    }

    void markerDragEnd(Marker marker) {
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    /**
     * Builds the window from the adapter, or the title and snippet, and shows it above the
     * marker in place of any other. A marker with neither an adapter's view nor a title gets
     * none.
     */
    private void showInfoWindow(Marker marker) {
        if (view == null || !markers.containsKey(marker)) {
            return;
        }
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            if (contents == null) {
                if (marker.getTitle() == null) {
                    return;
                }
                contents = view.defaultContents(marker);
            }
            window = view.frame(contents);
        }
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindowMarker = marker;
        view.setInfoWindow(window);
    }

    private void hideInfoWindow() {
        infoWindowMarker = null;
        if (view != null) {
            view.setInfoWindow(null);
        }
    }

    private void redraw() {
        if (view != null) {
            view.postInvalidate();
            view.post(view::requestLayout);
        }
    }

    private void postCameraChange() {
        if (!cameraChangePosted) {
            cameraChangePosted = true;
            mainHandler.post(() -> {
                cameraChangePosted = false;
                if (cameraChangeListener != null && !sameCamera(camera, reportedCamera)) {
                    reportedCamera = camera;
                    cameraChangeListener.onCameraChange(camera);
                }
            });
        }
    }

    private static boolean sameCamera(CameraPosition a, CameraPosition b) {
        return b != null && a.zoom == b.zoom
                && a.target.latitude == b.target.latitude && a.target.longitude == b.target.longitude;
    }
}
