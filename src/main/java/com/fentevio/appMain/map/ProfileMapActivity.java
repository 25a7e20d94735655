/*
 * Shows one user's location on a Google map, either the signed-in user or the user whose id
 * arrives in the "user_id" intent extra. onCreate builds the screen, takes the map from the
 * fragment and reads the extra, then addMarker loads the user's record through a database
 * observable. The subscriber centres the camera and draws either an icon marker or, for incognito
 * users, a shaded circle. The fields userId, isOurUser and gpsIncognito are written during that
 * load and read later by the subscriber and by the camera listener, which caps zoom once incognito
 * is set.
 */
package com.fentevio.appMain.map;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.baseActivities.NaviActivityBase;
import com.fentevio.appMain.login.LoginModeActivity;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.db.VideoSettingsDbMapper;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.upperMenu.UpperMenuWithTitleLollipop;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.MathUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.views.LeftPanelFlavors;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

public class ProfileMapActivity extends NaviActivityBase implements
		LoginModeActivity {

	private final UpperMenuWithTitleLollipop upperMenu = new UpperMenuWithTitleLollipop();
	private GoogleMap map;
	private static final String USER_OPENED_DETAILED_MAP_ON_PROFILE = "user_opened_detailed_map_on_profile";
	/**
	 * User type value that selects the bot marker icon.
	 */
	private final static int BOT = 2;

	private String userId = null;
	private boolean isOurUser = false;
	private String fullName = "";
	/**
	 * Set only inside the load subscriber and never cleared, so once true the zoom cap stays for
	 * the life of this activity.
	 */
	private boolean gpsIncognito;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_map_activity);

		new LeftPanelFlavors()
				.createLeftPanel(new WeakReference<>(this));

		SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map));
		// May be null; all marker, circle and listener work in addMarker is skipped then, though
		// the menu text is still set.
		map = mapFragment.getMap();
		if (map != null)
			ProfileMap.setUpMapOnMyPlace(map);

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			userId = extras.getString("user_id");
		}
		// Must follow reading the extra, because addMarker treats a still-null userId as the
		// signed-in user.
		addMarker();

		FlurryUtils.logEvent(USER_OPENED_DETAILED_MAP_ON_PROFILE);

		upperMenu.create(this);
	}

	@Override
	protected void onResume() {
		if (upperMenu != null) {
			upperMenu.makeCurrent();
		}
		super.onResume();
	}

	private void addMarker() {
		// No id was passed, so the id is taken from preferences and the screen is labelled as how
		// others see this user.
		if (userId == null) {
			isOurUser = true;
			userId = Pref.getString("userId");
			upperMenu.setTextNoAnimation(Utils.getString(R.string.txt_others_see_me));
		} else {
			upperMenu.setTextNoAnimation("MAP");
			isOurUser = false;
		}

		new UserDbWorker()
				.getObservable(userId)
				.subscribe(userData -> {
					if (map != null) {
						fullName = userData.getFullnameSafe();
						// A record without longitude, latitude or status ends here, so no camera
						// move, marker, circle or zoom listener is applied.
						if (userData.getLngSafe().isEmpty() || userData.getLatSafe().isEmpty() || userData.getUserStatusSafe().isEmpty()) {
							return;
						}
						Double lng, lat;
						int icon;
						if (isOurUser) {
							// For the signed-in user the coordinates come from ProfileMap rather
							// than from the stored record.
							lng = ProfileMap.getLng();
							lat = ProfileMap.getLat();
							upperMenu.setTitleText(Utils.getString(R.string.txt_others_see_me));
						} else {
							lng = Double.valueOf(userData.getLngSafe());
							lat = Double.valueOf(userData.getLatSafe());
							upperMenu.setTitleText(fullName);
						}

						// Offline is checked first, so an offline bot still gets the offline icon
						// rather than the bot icon.
						if (userData.getUserStatusSafe().equals("offline")) {
							icon = R.drawable.marker_user_offline;
						} else if (userData.getUserType() == BOT) {
							icon = R.drawable.marker_user_bot;
						} else {
							icon = R.drawable.map_marker_green;
						}

						// The camera is centred on the same point before the marker or circle is
						// drawn, using the zoom from video settings.
						ProfileMap.setUpMap(map, lat,
								lng,
								VideoSettingsDbMapper.getZoomFloat());
						if (!userData.getGpsIncognito()) {
							try {
								map.addMarker(new MarkerOptions()
										.position(new LatLng(lat, lng))
										.icon(BitmapDescriptorFactory
												.fromResource(icon)));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Incognito users are shown as an area instead of an exact marker
							gpsIncognito = true;
							// The backend radius is multiplied by 1000 because CircleOptions takes
							// metres; a setting of "5" gives a 5000 m circle.
							map.addCircle(new CircleOptions()
									.center(new LatLng(lat, lng))
									.radius(MathUtils.getDouble(SettingsFromBackend.settingsFromServer.gpsIncognitoMaxRadius)*1000)
									.fillColor(0x44FFD700)
									.strokeColor(0x77FF0000)
									.strokeWidth(2));
						}
						// Installed only after a record with coordinates has loaded, so the zoom
						// cap never applies before then.
						map.setOnCameraChangeListener(getCameraChangeListener());
					}
				}, throwable -> {
					throwable.printStackTrace();
				});
	}


	private GoogleMap.OnCameraChangeListener getCameraChangeListener()
	{
		// Limit zoom so an incognito location can't be pinpointed
		return position -> {
			if(gpsIncognito) {
				if (position.zoom > 9f) {
					// Any camera move past zoom 9 is animated back to 9; at 9 or below nothing
					// happens.
					map.animateCamera(CameraUpdateFactory.zoomTo(9f));
				}
			}
		};
	}

}
