/*
 * Lets the user pick a point on a Google map and returns it to SearchExtendedBase as LAT and LNG
 * string extras. The map starts at the coordinates passed in, or at ProfileMap's position when
 * none are passed, and shows a draggable marker there. Tapping the map moves the marker, and
 * ending a drag updates the chosen point. newLat and newLng stay null until one of these happens.
 * Save returns RESULT_OK with the point if one was chosen; cancel finishes with no result.
 */
package com.fentevio.appMain.searchExtended;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fentevio.appMain.baseActivities.ModalFragmentActivity;
import com.fentevio.appMain.map.ProfileMap;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.Map;

public class SetMapActivity extends ModalFragmentActivity{
	private static final String LONGITUDE = "longitude";
	private static final String LATITUDE = "latitude";
	private static final String USER_SAVED_COORDINATES_FOR_EXTENDED_SEARCH = "user_saved_coordinates_for_extended_search";
	private static final String USER_CANCELED_MAP_FOR_EXTENDED_SEARCH = "user_canceled_map_for_extended_search";
	/**
	 * getMap may return null, in which case the map setup and the marker are skipped.
	 */
	private GoogleMap map;
	private Marker oldMarker;
	private String latString;
	private String lngString;
	private static final String USER_SELECTED_COORDINATES_FOR_EXTENDED_SEARCH = "user_selected_coordinates_for_extended_search";
	/**
	 * Null until a map tap or the end of a marker drag; saveInputData sends coordinates only after
	 * that.
	 */
	private Double newLat;
	private Double newLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_map);
		upperMenu.setupActionBar();

		SupportMapFragment mapFragment = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map));
		map = mapFragment.getMap();
		if (map!=null){
			ProfileMap.setUpMapOnMyPlace(map);
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle!=null){
			latString = bundle.getString(SearchExtendedBase.LAT);
			lngString = bundle.getString(SearchExtendedBase.LNG);
		}

		double lat;
		double lng;

		// Both strings must be present and non-empty; otherwise the map centres on ProfileMap's
		// position.
		if (latString!=null&&lngString!=null&&!latString.isEmpty()&&!lngString.isEmpty()){
			lat= Double.valueOf(latString);
			lng = Double.valueOf(lngString);
		}else {
			lat = ProfileMap.getLat();
			lng = ProfileMap.getLng();
		}

		if (map!=null){
			final LatLng myPosition = new LatLng(lat, lng);
			map.animateCamera(CameraUpdateFactory.newLatLng(myPosition));

			addMarker(lat,lng);
		}

		RelativeLayout cancelBtn = (RelativeLayout) findViewById(R.id.cancelButton);
		RelativeLayout saveBtn = (RelativeLayout) findViewById(R.id.saveButton);

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClose();
			}
		});


	}

	private void onClose(){
		FlurryUtils.logEvent(USER_CANCELED_MAP_FOR_EXTENDED_SEARCH);
		closeActivity();
	}

	private void onSave(){
		FlurryUtils.logEvent(USER_SAVED_COORDINATES_FOR_EXTENDED_SEARCH);
		saveInputData();
	}


	/**
	 * Places the first marker and sets a tap handler that replaces it. The starting point is not
	 * copied into newLat and newLng, so saving without touching the map returns no coordinates.
	 */
	private void addMarker(double lat, double lng) {

		setupMarker(lat, lng);

		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng position) {
				// The current marker and its drag listener are removed before setupMarker adds a
				// new marker and listener, so only one marker is on the map at a time.
				if(oldMarker!=null){
					oldMarker.remove();
					map.setOnMarkerDragListener(null);
				}
				newLat=position.latitude;
				newLng=position.longitude;
				// Logs the tapped latitude and longitude as string parameters of one analytics
				// event.
				Map<String, String> params = FlurryUtils.track(LATITUDE, String.valueOf(newLat),null);
				params = FlurryUtils.track(LONGITUDE, String.valueOf(newLng),params);
				FlurryUtils.logEvent(USER_SELECTED_COORDINATES_FOR_EXTENDED_SEARCH,params);
				oldMarker = null;
				map.animateCamera(CameraUpdateFactory.newLatLng(position));
				setupMarker(position.latitude, position.longitude);
			}
		});

	}

	private void setupMarker(double lat, double lng) {
		// Registers the drag listener on the whole map, replacing any earlier one, and stores the
		// new marker in oldMarker so the next tap can remove it.
		map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

			@Override
			public void onMarkerDrag(Marker marker) {}

			@Override
			public void onMarkerDragEnd(Marker m) {
				// The marker is half transparent while it is being dragged and becomes fully
				// opaque again when dropped.
				m.setAlpha(1);
				LatLng position = m.getPosition();
				newLat=position.latitude;
				newLng=position.longitude;
				map.animateCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
			}

			@Override
			public void onMarkerDragStart(Marker marker) {
				marker.setAlpha(0.5f);
			}
		});

		oldMarker = map.addMarker(new MarkerOptions()
				.position(new LatLng(lat,lng))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_black))
				.draggable(true));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		upperMenu.setTextNoAnimation(Utils.getString(R.string.txt_set_coordinates));

		return true;
	}


	private void saveInputData(){

		Intent intent = new Intent();
		// Only newLng is checked; both fields are set together on every tap or drag end, so newLat
		// is set as well. With no point chosen, the intent has no extras and the caller changes
		// nothing.
		if (newLng!=null){
			intent.putExtra(SearchExtendedBase.LAT,newLat.toString());
			intent.putExtra(SearchExtendedBase.LNG, newLng.toString());
		}
		setResult(Activity.RESULT_OK, intent);

		finish();
	}
	/**
	 * Finishes without calling setResult, so the caller receives no data.
	 */
	private void closeActivity(){
		finish();
	}
}
