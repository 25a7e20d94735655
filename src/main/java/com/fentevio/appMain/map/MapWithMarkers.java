/*
 * Places Google Map markers for users and videos, remembers what each marker stands for, and fits
 * the camera around them. A running counter keys a lookup of marker data, and the same key is
 * written into each marker's snippet so click handlers can find the data again. Subclasses supply
 * the map. onCreate must run first, because the fill methods do nothing while map is null.
 * onUpdateQuerry resets the counter, bounds and lookup before a new result set, and fillVideo also
 * installs the info window, click and camera listeners. A marker click loads a picture into a
 * shared bitmap, the info window content view shows it, and tapping that window opens a profile or
 * video screen.
 */
package com.fentevio.appMain.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.images.PicassoTarget;
import com.fentevio.appMain.model.UserRoles;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public abstract class MapWithMarkers {
    /**
     * Exactly one field is set per marker: fillUsers sets userData and fillVideo sets videoData.
     * The click handlers test userData to tell the two kinds apart.
     */
    public static class MarkerData {

        UserData userData;
        VideoData videoData;
    }

    /**
     * Event names passed to FlurryUtils.logEvent when an info window is shown, when an info window
     * opens a screen, or when the bare map is tapped.
     */
    private static final String SHOW_INFO_ON_MAP = "show_info_on_map";
    private static final String GO_TO_VIDEO_FROM_MAP = "go_to_video_from_map";
    private static final String GO_TO_USER_PROFILE_FROM_MAP = "go_to_user_profile_from_map";
    private static final String ON_MAP_CLICK_IN_SEARCH_RESULT = "on_map_click_in_search_result";
    private static final String BITMAP_FOR_MAP_LOADER = "bitmap_for_map_loader";

    /**
     * Collects every placed marker's position so updateCamera can fit them all. It stays null
     * until onUpdateQuerry runs or the first located item creates it.
     */
    private LatLngBounds.Builder boundsBuilder;
    /**
     * Last info-window image view that received markerBitmap. Its bitmap and click listener are
     * cleared before another view takes over, and again in onDestroy.
     */
    private ImageView usedImageView;
    /**
     * Picture loaded by the latest marker click and read by getInfoContents. Null means the info
     * window is shown without an image.
     */
    private Bitmap markerBitmap;
    /**
     * Kept in a field so the load target stays referenced while Picasso is still loading.
     */
    private PicassoTarget photoTarget;
    /**
     * Circle drawn for the last clicked marker, received through the GPSIncognitoUtils callback.
     * It is removed before the next one is drawn and when the map is tapped.
     */
    private Circle circle;

    /**
     * Marker key counter, incremented for each item with both coordinates present. It is written
     * into the snippet and used as the markersDataMap key. Zero means nothing has been placed
     * since the last reset, which keeps the camera listener from fitting bounds.
     */
    private int ii = 0;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, MarkerData> markersDataMap = new HashMap<>();

    //region activity/fragment methods

    public GoogleMap map;

    public void onCreate() {
        map = getMap();
        if (map != null) {
            ProfileMap.setUpMapOnMyPlace(map);

            if (map != null) {
                map.getUiSettings().setZoomControlsEnabled(true);
            }
        }
    }

    /**
     * Keys start again at 1 and the bounds cover only the new markers. Markers already on the map
     * are not removed here.
     */
    public void onUpdateQuerry() {
        boundsBuilder = new LatLngBounds.Builder();
        ii = 0;
        markersDataMap = new HashMap<>();
    }

    /**
     * Fits the camera to every collected position with 50 px padding, then removes the camera
     * listener so this fit runs at most once per registration.
     */
    private void updateCamera() {
        if (map != null) {
            try {
                // build() throws IllegalStateException when no position was included, and
                // newLatLngBounds does the same before the map has been laid out.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            map.setOnCameraChangeListener(null);
        }
    }

    public abstract GoogleMap getMap();

    public abstract View getNewView();

    /**
     * Clears the map and adds one marker per user whose coordinates parse. It sets no listeners
     * and does not move the camera.
     */
    public void fillUsers(ArrayList<UserData> typedUsersList) {
        if (map != null) {
            map.clear();
            for (UserData userData : typedUsersList) {
                MarkerData markerData = new MarkerData();
                String lat = userData.getLatSafe();
                String lng = userData.getLngSafe();
                markerData.userData = userData;

                try {//Здесь происходит заполнение маркерами
                    int icon;

                    // Offline is checked before the bot role, so an offline bot gets the offline
                    // icon.
                    if (userData.getIsOffline()) {
                        icon = R.drawable.marker_user_offline;
                    } else if (UserRoles.getFromType(userData.getUserType()).getIsBot()) {
                        icon = R.drawable.marker_user_bot;
                    } else {
                        icon = R.drawable.map_marker_green;
                    }

                    // Users lacking either coordinate get no marker, key or bounds point. A value
                    // that fails Double.valueOf is caught below after ii has already advanced, so
                    // that key stays unused.
                    if (lat != null && lng != null && !lat.isEmpty() && !lng.isEmpty()) {
                        ii++;//заполняем маркеры очередного вывода

                        if (boundsBuilder == null) {
                            boundsBuilder = new LatLngBounds.Builder();
                        }
                        boundsBuilder.include(new LatLng(Double.valueOf(lat), Double.valueOf(lng)));

                        map.addMarker(new MarkerOptions()
                                .snippet(String.valueOf(ii))
                                .title(userData.getFullnameSafe())
                                .position(new LatLng(Double.valueOf(lat), Double.valueOf(lng)))
                                .icon(BitmapDescriptorFactory.fromResource(icon)));
                        markersDataMap.put(ii, markerData);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Listeners are detached and markers cleared only when a map exists. The bitmap and image view
     * references are dropped either way.
     */
    public void onDestroy() {
        if (map != null) {
            unSubscribe();
            map.clear();
        }
        markerBitmap = null;

        if (usedImageView != null) {
            usedImageView.setImageBitmap(null);
            usedImageView.setOnClickListener(null);
        }
        usedImageView = null;
    }

    private void unSubscribe() {
        map.setInfoWindowAdapter(null);
        map.setOnMarkerClickListener(null);
        map.setOnInfoWindowClickListener(null);
        map.setOnCameraChangeListener(null);
    }

    /**
     * Adds markers for at most the first 100 videos without clearing the map, then installs the
     * listeners and moves the camera to the bounds.
     */
    public void fillVideo(ArrayList<VideoData> typedVideoList) {
        if (map != null) {
            for (int i = 0; i < Math.min(typedVideoList.size(), 100); i++) {//Ограничение на кол-во
                //отображаемых маркеров
                VideoData video = typedVideoList.get(i);

                if (video == null) {
                    return;
                }
                String lat = video.getLat();
                String lng = video.getLng();
                MarkerData markerData = new MarkerData();
                markerData.videoData = video;

                try {//Здесь происходит заполнение маркерами
                    int icon;

                    // Live videos get the bot video icon; all others get the offline one.
                    if (!video.getVideoIsLive()) {
                        icon = R.drawable.marker_video_offline;
                    } else {
                        icon = R.drawable.marker_video_bot;
                    }

                    if (lat != null && lng != null && !lat.isEmpty() && !lng.isEmpty()) {
                        ii++;//заполняем маркеры очередного вывода
                        // Parsed once here and reused for both the bounds and the marker position.
                        double latDouble = Double.valueOf(lat);
                        double lngDouble = Double.valueOf(lng);

                        if (boundsBuilder == null) {
                            boundsBuilder = new LatLngBounds.Builder();
                        }
                        boundsBuilder.include(new LatLng(latDouble, lngDouble));

                        map.addMarker(new MarkerOptions()
                                .snippet(String.valueOf(ii))
                                .title(video.getVideoSubjectSafe())
                                .position(new LatLng(latDouble, lngDouble))
                                .icon(BitmapDescriptorFactory.fromResource(icon)));
                        markersDataMap.put(ii, markerData);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Setting a custom info window adapter for the google map
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                // Use default InfoWindow frame
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default frame, so the map asks getInfoContents for
                    // the inner view.
                    return null;
                }

                // Defines the contents of the InfoWindow
                @Override
                public View getInfoContents(Marker marker) {
                    // Getting view from the layout file map_snippet
                    final View myContentView = ((LayoutInflater) MainApplication.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.map_snippet, null);

                    TextView tvTitle = (TextView) myContentView.findViewById(R.id.title);
                    tvTitle.setText(marker.getTitle());

                    // The previous holder of the bitmap is cleared before this view is recorded,
                    // so onDestroy has a single view to release.
                    ImageView imageViewForIcon = (ImageView) myContentView.findViewById(R.id.snippetImage);
                    if (markerBitmap != null) {
                        imageViewForIcon.setImageBitmap(markerBitmap);
                        if (usedImageView != null) {
                            usedImageView.setImageBitmap(null);
                            usedImageView.setOnClickListener(null);
                        }
                        usedImageView = imageViewForIcon;
                    }

                    return myContentView;
                }
            });

            map.setOnMarkerClickListener(marker -> {
                // The snippet holds the key written when the marker was created.
                int markerId = Integer.valueOf(marker.getSnippet());
                MapWithMarkers.MarkerData markerData = markersDataMap.get(markerId);

                if (markerData != null) {
                    String screen1;

                    // A null userData marks a video marker, which shows its screen1 picture; user
                    // markers show the big photo.
                    if (markerData.userData == null) {
                        screen1 = markerData.videoData.getScreen1();
                    } else {
                        screen1 = markerData.userData.getBigPhotoSafe();
                    }

                    // With no picture URL the info window is shown at once without an image,
                    // because the default click handling is suppressed below.
                    if (!StringUtils.isEmpty(screen1)) {
                        // The window is shown only from the load callback, posted through
                        // Pref.mainLoopHandler after markerBitmap is set, so getInfoContents finds
                        // the new picture.
                        Picasso.with(MainApplication.getContext())
                                .load(screen1)
                                .into(photoTarget = new PicassoTarget(bitmap -> {
                                    markerBitmap = bitmap;
                                    Pref.mainLoopHandler.post(marker::showInfoWindow);
                                    FlurryUtils.logEvent(SHOW_INFO_ON_MAP);
                                }));
                    } else {
                        markerBitmap = null;
                        marker.showInfoWindow();
                        FlurryUtils.logEvent(SHOW_INFO_ON_MAP);
                    }

                    // Removes the previous circle before GPSIncognitoUtils may draw a new one,
                    // which the callback stores in circle. For video markers userData is null
                    // here.
                    if (circle != null) {
                        circle.remove();
                    }

                    GPSIncognitoUtils.drawGpsIncognitoMarker(markerData.userData, map, marker, circle -> MapWithMarkers.this.circle = circle);
                }
                // Returning true consumes the click, so the camera also does not recenter on the
                // marker.
                return true;
            });

            // Opens the user's profile, or for a video the video screen titled with the advanced
            // search string.
            map.setOnInfoWindowClickListener(marker -> {
                int markerId = Integer.valueOf(marker.getSnippet());
                MapWithMarkers.MarkerData markerData = markersDataMap.get(markerId);

                if (markerData != null) {
                    if (markerData.userData != null) {
                        ActivityLauncher.constructProfileActivity(markerData.userData.getIdSafe());
                        FlurryUtils.logEvent(GO_TO_USER_PROFILE_FROM_MAP);
                    } else {
                        FlurryUtils.logEvent(GO_TO_VIDEO_FROM_MAP);
                        ActivityLauncher.constructVideoActivity(
                                new VideoLaunchParameters().setVideoId(markerData.videoData.getId())
                                        .setWindowTitle(Utils.getString(R.string.txt_advanced_search)));
                    }
                }
            });

            // Because updateCamera removes this listener, the fit runs again on the first camera
            // change, covering a direct call below that failed before layout.
            map.setOnCameraChangeListener(cameraPosition -> {
                if (boundsBuilder != null && ii != 0) {
                    updateCamera();
                }
            });

            // Tapping empty map removes the current circle and logs the event.
            map.setOnMapClickListener(latLng -> {
                if (circle != null) {
                    circle.remove();
                }
                circle = null;
                FlurryUtils.logEvent(ON_MAP_CLICK_IN_SEARCH_RESULT);
            });
            // First fit attempt; it may fail before layout, leaving the camera listener to retry.
            updateCamera();
        }
    }
    //endregion
}
