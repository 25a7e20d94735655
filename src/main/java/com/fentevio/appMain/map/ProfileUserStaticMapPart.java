/*
 * Shows a tappable static map image of a user's location on the profile screen. onCreateView sizes
 * the button to a 16:9 strip of the screen width and keeps only a weak reference to it; setUserId
 * loads the user record and either sets a placeholder background or loads a static map image
 * centred on the user. Both asynchronous results reach the view through imageMapRef, so they have
 * an effect only after onCreateView has run and while the view is still alive. System-role users
 * get no image, and onCreateView hides the button for them if the id is already known.
 */
package com.fentevio.appMain.map;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.model.UserRoles;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

public class ProfileUserStaticMapPart {

	/**
	 * Requested image size in dp, converted to pixels in loadMap; 320 by 180 keeps the same 16:9
	 * ratio as the view.
	 */
	private static final int MAP_WIDTH = 320, MAP_HEIGHT = 180;
	private float mapHeight;
	private String userId;
	/**
	 * Weak so that pending database callbacks do not keep the view alive; every reader checks for
	 * null.
	 */
	private WeakReference<ImageButton> imageMapRef;

	private static final String OPEN_STATIC_MAP_FROM_USER_PROFILE = "open_static_map_from_user_profile";

	public void onCreateView(View mainView) {
		final ImageButton imageMap = mainView
				.findViewById(R.id.staticMap);

		receiveMapHeight();
		ViewGroup.LayoutParams params = imageMap.getLayoutParams();
		// Example: a 1080-pixel-wide display gives 1080 × 9/16 = 607.5, rounded to 608.
		params.height = Math.round(mapHeight);
		imageMap.setLayoutParams(params);
		imageMap.setOnClickListener(view -> openDetailedMap());
		imageMap.invalidate();
		imageMapRef = new WeakReference<>(imageMap);

		// The system-user check only runs here if setUserId was called first; otherwise setUserId
		// skips the image but leaves the button visible.
		if (userId != null) {
			new UserDbWorker()
					.getObservable(userId)
					.subscribe(userData -> {
						if(UserRoles.getFromType(userData.getUserType()).getIsSystem()) {
							if (imageMapRef != null) {
								ImageButton imageM = imageMapRef.get();
								if(imageM != null) {
									imageM.setVisibility(View.GONE);
								}
							}
						}
					}, throwable -> {
						throwable.printStackTrace();
					});
		}
	}

	private void receiveMapHeight() {
		WindowManager windowManager = (WindowManager) MainApplication
				.getContext().getSystemService(Context.WINDOW_SERVICE);
		Point p = new Point();
		windowManager.getDefaultDisplay().getSize(p);
		float w = p.x;
		float SCALE_FACTOR = 9f / 16f;
		// Width scaled by 9/16 so the map fills the full width at a 16:9 aspect.
		mapHeight = w * SCALE_FACTOR;
	}

	private void openDetailedMap()
	{
		// Passes whatever id was last set; it is null if setUserId was never called.
		ActivityLauncher.constructUsersMapActivity(userId);
		FlurryUtils.logEvent(OPEN_STATIC_MAP_FROM_USER_PROFILE);
	}

	public void setUserId(String userId) {
		this.userId = userId;
		new UserDbWorker()
				.getObservable(userId)
				.subscribe(userData -> {
					if(UserRoles.getFromType(userData.getUserType()).getIsSystem()) {
						return;
					}
					String lng = userData.getLngSafe();
					String lat = userData.getLatSafe();
					// Missing coordinates show the bundled placeholder background instead of
					// requesting an image.
					if (lng.isEmpty() || lat.isEmpty()) {
						if (imageMapRef != null) {
							ImageButton imageMap = imageMapRef.get();
							if(imageMap != null) {
								imageMap.setBackgroundResource(R.drawable.staticmap);
							}
						}
						return;
					}

					// Zoom 9 matches the zoom cap used on the detailed map; 600x337 is roughly
					// 16:9.
					String imageUrl = "http://maps.googleapis.com/maps/api/staticmap?&zoom=9&size=600x337&center=" +
							lat + "," + lng;
					loadMap(imageUrl);

				}, throwable -> {
					throwable.printStackTrace();
				});
	}

	private void loadMap(String imageUrl) {
		if (imageMapRef != null) {
			ImageButton imageMap = imageMapRef.get();
			PicassoImage.load(imageUrl, imageMap,
					(int) Utils.dpToPx(MAP_WIDTH), (int) Utils.dpToPx(MAP_HEIGHT));
		}
	}


}
