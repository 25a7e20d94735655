// Stand-in for Google Play services maps (com.google.android.gms.maps), which needs the Play
// services app: the view of a GoogleMap. It draws no tiles: a plain background with the map's
// circles and markers where the camera puts them, the info window above its marker, and zoom
// buttons. A tap on a marker or on the map, a long press and drag on a draggable marker, and a
// drag on the map (which moves the camera) go to the GoogleMap.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lays the GoogleMap's circles and markers out in screen pixels. toScreen and fromScreen convert
 * between positions and pixels around the camera target at the view's centre, at the camera zoom's
 * Mercator.worldSize. onDraw paints in insertion order and markerAt searches backwards, so a tap
 * picks the marker drawn on top. onLayout sets the info window above its marker. A move past the
 * touch slop pans and cancels the pending long-press drag.
 */
@SuppressLint("ViewConstructor")
final class MapLayout extends FrameLayout {

    private static final int LAND_COLOR = 0xffe8e4d8;
    private static final int PIN_COLOR = 0xffd0342c;
    private static final double EARTH_CIRCUMFERENCE = 40075016.686;

    private final GoogleMap map;
    private final float density;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<BitmapDescriptor, Drawable> icons = new WeakHashMap<>();
    private final LinearLayout zoomControls;
    private View infoWindow;

    private float downX, downY, lastX, lastY;
    private boolean moved;
    private Marker pressedMarker;
    private Marker draggedMarker;
    private final Runnable startDrag;

    MapLayout(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        setBackgroundColor(LAND_COLOR);
        startDrag = () -> {
            draggedMarker = pressedMarker;
            map.markerDragStart(draggedMarker);
        };

        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", 1));
        zoomControls.addView(zoomButton(context, "\u2212", -1));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    private Button zoomButton(Context context, String text, int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> map.zoomBy(step));
        return button;
    }

    void setZoomControlsEnabled(boolean enabled) {
        zoomControls.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Replaces the info window shown; null hides it.
     */
    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            // The info window is a live child view, so buttons and click listeners inside it work,
            // unlike Google Maps, which draws the window as a still image and reports only a click
            // on the whole window.
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The default window frame: white, with a little padding.
     */
    View frame(View contents) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackgroundColor(Color.WHITE);
        int padding = (int) (8 * density);
        frame.setPadding(padding, padding, padding, padding);
        frame.addView(contents);
        return frame;
    }

    View defaultContents(Marker marker) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.BLACK);
        text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        return text;
    }

    PointF toScreen(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double world = Mercator.worldSize(camera.zoom, density);
        double dx = Mercator.x(point.longitude) - Mercator.x(camera.target.longitude);
        // The shorter way round the world
        dx -= Math.round(dx);
        double dy = Mercator.y(point.latitude) - Mercator.y(camera.target.latitude);
        return new PointF((float) (getWidth() / 2f + dx * world), (float) (getHeight() / 2f + dy * world));
    }

    LatLng fromScreen(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        double world = Mercator.worldSize(camera.zoom, density);
        return Mercator.latLng(Mercator.x(camera.target.longitude) + (x - getWidth() / 2f) / world,
                Mercator.y(camera.target.latitude) + (y - getHeight() / 2f) / world);
    }

    private Drawable icon(MarkerOptions options) {
        BitmapDescriptor descriptor = options.getIcon();
        if (descriptor == null) {
            return null;
        }
        Drawable icon = icons.get(descriptor);
        if (icon == null) {
            icon = descriptor.loadDrawable(getContext()).mutate();
            icons.put(descriptor, icon);
        }
        return icon;
    }

    /**
     * Where the marker is drawn: its image, or the plain pin, stands on its position.
     */
    private Rect bounds(Marker marker, MarkerOptions options) {
        Drawable icon = icon(options);
        int pin = (int) (20 * density);
        int width = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : pin;
        int height = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : pin;
        PointF point = toScreen(marker.getPosition());
        int left = Math.round(point.x - width / 2f);
        int bottom = Math.round(point.y);
        return new Rect(left, bottom - height, left + width, bottom);
    }

    /**
     * The topmost marker under the point, or null.
     */
    private Marker markerAt(float x, float y) {
        List<Map.Entry<Marker, MarkerOptions>> entries = new ArrayList<>(map.markers.entrySet());
        for (int i = entries.size() - 1; i >= 0; i--) {
            Map.Entry<Marker, MarkerOptions> entry = entries.get(i);
            if (bounds(entry.getKey(), entry.getValue()).contains((int) x, (int) y)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.infoWindowMarker;
        if (infoWindow != null && marker != null && map.markers.containsKey(marker)) {
            Rect anchor = bounds(marker, map.markers.get(marker));
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            int windowLeft = anchor.centerX() - width / 2;
            infoWindow.layout(windowLeft, anchor.top - height, windowLeft + width, anchor.top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CameraPosition camera = map.getCameraPosition();
        for (Map.Entry<Circle, CircleOptions> entry : map.circles.entrySet()) {
            CircleOptions circle = entry.getValue();
            PointF center = toScreen(circle.getCenter());
            double metresAcross = EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(circle.getCenter().latitude));
            float radius = (float) (circle.getRadius() * Mercator.worldSize(camera.zoom, density) / metresAcross);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(center.x, center.y, radius, paint);
        }
        for (Map.Entry<Marker, MarkerOptions> entry : map.markers.entrySet()) {
            Marker marker = entry.getKey();
            Rect bounds = bounds(marker, entry.getValue());
            int alpha = Math.round(marker.getAlpha() * 255);
            Drawable icon = icon(entry.getValue());
            if (icon != null) {
                icon.setBounds(bounds);
                icon.setAlpha(alpha);
                icon.draw(canvas);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(PIN_COLOR);
                paint.setAlpha(alpha);
                // A marker without an icon is drawn as a filled red circle as wide as the pin, not
                // as Google Maps' default marker image.
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, paint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first pointer is read, so there is no pinch or double-tap zoom, unlike Google
        // Maps, where these gestures zoom the map.
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                pressedMarker = markerAt(x, y);
                if (pressedMarker != null && pressedMarker.isDraggable()) {
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedMarker != null) {
                    draggedMarker.setPosition(fromScreen(x, y));
                    map.markerDrag(draggedMarker);
                } else {
                    if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                        moved = true;
                        removeCallbacks(startDrag);
                    }
                    if (moved) {
                        map.pan(x - lastX, y - lastY);
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(startDrag);
                if (draggedMarker != null) {
                    Marker marker = draggedMarker;
                    draggedMarker = null;
                    map.markerDragEnd(marker);
                } else if (!moved) {
                    if (pressedMarker != null) {
                        map.markerClick(pressedMarker);
                    } else {
                        map.mapClick(fromScreen(x, y));
                    }
                }
                pressedMarker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (draggedMarker != null) {
                    Marker marker = draggedMarker;
                    draggedMarker = null;
                    map.markerDragEnd(marker);
                }
                pressedMarker = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
