/*
 * Shows online users as clustered markers on a Google map and, when a user's marker is tapped,
 * opens an info window with that user's name and photo. onCreate builds the map holder, centres
 * the camera, makes the cluster manager handle camera changes and marker clicks, and installs a
 * renderer that records each marker against its cluster item in two maps. It then starts paged
 * loading: each page of users with coordinates becomes cluster items, and the map is re-clustered.
 * Tapping an item loads the user's big photo, hands the bitmap to the info window adapter through
 * markerBitmap and reopens the window. Clicking the window opens the user's profile.
 */
package com.fentevio.appMain.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.NaviActivityBase;
import com.fentevio.appMain.login.LoginModeActivity;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.UserGetOnlineUsersParser;
import com.fentevio.appMain.upperMenu.UpperMenuWithTitleLollipop;
import com.fentevio.appMain.utils.IdleCallbackSimple;
import com.fentevio.appMain.utils.OnActionCallback;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.views.LeftPanelFlavors;
import com.fentevio30.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

 public class OnlineUsersMapActivity extends NaviActivityBase implements LoginModeActivity, OnActionCallback {

     //region Variables
     private static final Integer USERS_ON_MAP_COUNT = 10;

     /**
      * Set to null in onDestroy, and the paging callback checks it, so no further pages are
      * requested after the screen is destroyed.
      */
     private MapWithMarkers mapWithMarkers;
     private IdleCallbackSimple idleCallbackSimple;
     private final UpperMenuWithTitleLollipop upperMenu = new UpperMenuWithTitleLollipop();
     private ClusterManager mClusterManager;
     /**
      * Filled only by OwnIconRendered; onItemClick uses it to find the marker whose window should
      * open for a clicked item.
      */
     private final Map<ClusterItemExt, Marker> clusterItemToMarker = new HashMap<>();
     /**
      * Used by the info window adapter and the window click listener to find the user behind a
      * marker.
      */
     private final Map<Marker, ClusterItemExt> markerToClusterItem = new HashMap<>();
     /**
      * Grows by OFFSET_INCREMENT for each non-empty page, giving request offsets 0, 10, 20 and so
      * on.
      */
     private int currentOffset = 0;
     private final int OFFSET_INCREMENT = USERS_ON_MAP_COUNT;
     /**
      * Passes a loaded photo from the Picasso target to getInfoContents, which uses it once and
      * then clears it.
      */
     Bitmap markerBitmap;
     private static final String BITMAP_FOR_MAP_LOADER = "bitmap_for_map_loader";
     private ImageView usedImageView;
     /**
      * Keeps a strong reference to the current target, since Picasso holds targets weakly and the
      * load could otherwise be dropped before it finishes.
      */
     private Target photoTarget;

     //endregion

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.profile_map_activity);

         new LeftPanelFlavors().createLeftPanel(new WeakReference<>(this));

         mapWithMarkers = new MapWithMarkers() {
             @Override
             public GoogleMap getMap() {
                 SupportMapFragment mapFragment = getMapFragment();
                 return mapFragment.getMap();
             }

             @Override
             public View getNewView() {
                 return new View(OnlineUsersMapActivity.this);
             }
         };

         mapWithMarkers.onCreate();

         // If the map is not available, no cluster manager is created; onUsersTyped then adds
         // nothing, and item clicks and info windows are never set up.
         if (mapWithMarkers.map != null) {
             mClusterManager = new ClusterManager(MainApplication.getContext(), mapWithMarkers.map);
             // Starts centred on the current GPS position at zoom level 10.
             mapWithMarkers.map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                     new LatLng(MainApplication.getGps().getLocLatitude(), MainApplication.getGps().getLocLongitude()), 10));

             if (mapWithMarkers.map != null) {
                 // The cluster manager needs camera changes to re-cluster at a new zoom, and
                 // marker clicks to route them to the item and cluster listeners below.
                 mapWithMarkers.map.setOnCameraChangeListener(mClusterManager);
                 mapWithMarkers.map.setOnMarkerClickListener(mClusterManager);
                 mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener <ClusterItemExt>() {
                     @Override
                     public boolean onClusterItemClick(ClusterItemExt clusterItemExt) {
                         onItemClick(clusterItemExt);
                         // Returning true consumes the click so the map's default handling does
                         // not run; onItemClick decides when the window opens.
                         return true;
                     }
                 });

                 mClusterManager.setOnClusterClickListener(cluster -> true); // Cluster clicks are consumed and do nothing
                 mClusterManager.setRenderer(new OwnIconRendered(MainApplication.getContext(), mapWithMarkers.map, mClusterManager));
                 mapWithMarkers.map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                     @Override
                     public View getInfoWindow(Marker marker) {
                         // Returning null makes the map use its default window frame with the view
                         // from getInfoContents.
                         return null;
                     }

                     @Override
                     public View getInfoContents(Marker marker) {

                         View myContentView = ((LayoutInflater) MainApplication.getContext().getSystemService(
                                 Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                 R.layout.map_snippet, null);
                         TextView tvTitle = ((TextView) myContentView.findViewById(
                                 R.id.title));
                         if (markerToClusterItem.containsKey(marker)) {
                             ClusterItemExt clusterItem = markerToClusterItem.get(marker);
                             tvTitle.setText(clusterItem.getUserData().getFullnameSafe());
                         }

                         ImageView snippetImage = ((ImageView) myContentView.findViewById(
                                 R.id.snippetImage));
                         // Cleared first so that a window opened without a freshly loaded photo
                         // shows no image.
                         snippetImage.setImageBitmap(null);

                         if (markerBitmap != null) {
                             snippetImage.setImageBitmap(markerBitmap);

                             // The image view of the previously built window is emptied and loses
                             // its click listener before the new one is remembered.
                             if(usedImageView != null){
                                 usedImageView.setImageBitmap(null);
                                 usedImageView.setOnClickListener(null);
                             }

                             // The bitmap is used by one window only; a later window shows no
                             // photo until onItemClick loads one again.
                             markerBitmap = null;
                             usedImageView = snippetImage;
                         }

                         return myContentView;

                     }
                 });

                 mapWithMarkers.map.setOnInfoWindowClickListener(marker -> {
                     if (markerToClusterItem.containsKey(marker)) {
                         ClusterItemExt clusterItem = markerToClusterItem.get(marker);
                         ActivityLauncher.constructProfileActivity(clusterItem.getUserData().getIdSafe());
                     }
                 });
             }
         }

         // Paging starts even when the map is missing; the pages are then ignored by onUsersTyped.
         reguestDataFromServer();

         upperMenu.create(this);
         upperMenu.setTextNoAnimation(Utils.getString(R.string.txt_panel_map));


     }


     /**
      * Does nothing for an item that has no recorded marker yet. If the user has a big photo URL,
      * the window opens only after the photo has loaded, and nothing opens if the load fails.
      * Without a photo, the window opens at once and shows only the name.
      */
     private void onItemClick(final ClusterItemExt clusterItemExt) {

         if(clusterItemToMarker.containsKey(clusterItemExt)){
             final Marker marker = clusterItemToMarker.get(clusterItemExt);
             String bg = clusterItemExt.getUserData().getBigPhotoSafe();

             if(!StringUtils.isEmpty(bg)){
                 Picasso.with(MainApplication.getContext()).load(bg).into(photoTarget = new Target() {

                     @Override
                     public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                         markerBitmap = bitmap;
                         // The bitmap is stored before the window opens, because showInfoWindow
                         // makes the map call getInfoContents, which reads markerBitmap.
                         Pref.mainLoopHandler.post(() -> showInfoWindow(marker));
                     }

                     @Override
                     public void onBitmapFailed(Drawable errorDrawable) {
                     }

                     @Override
                     public void onPrepareLoad(Drawable placeHolderDrawable) {
                     }
                 });
             }
             else{
                 showInfoWindow(marker);
             }
         }


     }

     final void showInfoWindow(Marker marker){

         if(marker != null){
             marker.showInfoWindow();
         }
     }

     /**
      * Draws every single user with the same green marker icon and keeps the marker and item maps
      * in step with the markers actually on the map.
      */
     public class OwnIconRendered extends DefaultClusterRenderer <ClusterItemExt> {

         final BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_green);


         public OwnIconRendered(Context context, GoogleMap map, ClusterManager<ClusterItemExt> clusterManager) {
             super(context, map, clusterManager);
         }

         @Override
         protected void onBeforeClusterItemRendered(ClusterItemExt item, MarkerOptions markerOptions) {
             // Setting the icon here applies it before the marker is created.
             markerOptions.icon(icon);
         }

         @Override
         protected void onClusterItemRendered(ClusterItemExt clusterItem, Marker marker) {

             // Both directions are kept: the marker is needed to open a window for a clicked item,
             // and the item is needed to fill or click a window. An item's previous marker entry
             // is dropped when it is rendered again.
             Marker oldMarker = clusterItemToMarker.put(clusterItem, marker);
             if (oldMarker != null) {
                 markerToClusterItem.remove(oldMarker);
             }
             markerToClusterItem.put(marker, clusterItem);

             super.onClusterItemRendered(clusterItem, marker);
         }
     }

     @Override
     public void setIdleCallback(IdleCallbackSimple value) {
         idleCallbackSimple = value;

     }

     /**
      * Asks for USERS_ON_MAP_COUNT users starting at currentOffset. With a limit of 10, a run that
      * returns 10, 10 and then 0 users requests offsets 0, 10 and 20 and leaves currentOffset at
      * 30. An error ends the run, because no further request is made.
      */
     private void reguestDataFromServer(){

         new TypedRequests.UserGetOnlineUsers()
                 .setLimit(USERS_ON_MAP_COUNT)
                 .setOffset(currentOffset)
                 .getObservable()
                 .subscribe(userGetOnlineUsersParser ->{

                     // Pages are fetched back to back until the server returns an empty list or the
                     // screen is destroyed. The next request starts before this page is drawn.
                     if(mapWithMarkers != null && userGetOnlineUsersParser.typedUsersList.size() != 0){
                         currentOffset += OFFSET_INCREMENT;
                         reguestDataFromServer();
                     }

                     // Also runs for the final empty page, so the idle callback is signalled once
                     // after the last request.
                     onUsersTyped(userGetOnlineUsersParser.typedUsersList);
                     if(idleCallbackSimple != null){
                         idleCallbackSimple.onOk();
                     }
                 },throwable -> {

                 });
     }

     private SupportMapFragment getMapFragment() {
         // The map fragment is looked up from the layout by its id on each call.
         return (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
     }

     @Override
     protected void onResume() {
         if (upperMenu != null) {
             // The upper menu is made current before the base class resumes.
             upperMenu.makeCurrent();
         }
         super.onResume();
     }

     /**
      * Users whose latitude or longitude is null or empty are skipped. Items from each page are
      * added to those already in the cluster manager, and cluster() recomputes the groups over all
      * of them.
      */
     private void onUsersTyped(ArrayList<UserData> typedUsersList){


         if(mapWithMarkers != null && mClusterManager != null){

             for (UserData userData: typedUsersList) {
                 String lat = userData.getLatSafe();
                 String lng =  userData.getLngSafe();

                 if(lat != null && lng != null){

                     if(!lat.isEmpty() && !lng.isEmpty()){
                         // Coordinates arrive as strings and are parsed to doubles here.
                         double latDouble = Double.valueOf(lat);
                         double lngDouble = Double.valueOf(lng);

                         ClusterItemExt clusterItem = new ClusterItemExt(latDouble, lngDouble);
                         clusterItem.setUserData(userData);

                         mClusterManager.addItem(clusterItem);
                     }
                 }
             }

             mClusterManager.cluster();
         }
     }


     @Override
     public void onDestroy() {
         // Clearing the field stops the paging loop, whose callback checks it before requesting
         // the next page.
         mapWithMarkers.onDestroy();
         mapWithMarkers = null;
         super.onDestroy();
     }
 }
