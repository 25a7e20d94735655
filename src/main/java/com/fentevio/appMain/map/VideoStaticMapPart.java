/*
 * Shows a static map image of where a video was recorded, with a marker overlay on top.
 * onCreateView sizes the button to a 16:9 strip of the screen width, shows the overlay and stores
 * a weak reference to the button. setVideoId loads the video record and either sets a placeholder
 * background or loads a static map image centred on the video's coordinates. Tapping the map opens
 * the online users map rather than a map tied to this video. The record lookup only reaches the
 * view if onCreateView has already stored the reference.
 */
package com.fentevio.appMain.map;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

public class VideoStaticMapPart {

	private static final int MAP_WIDTH = 320, MAP_HEIGHT = 180;
	private float mapHeight;
	/**
	 * Stored for reference but read nowhere else in this class.
	 */
	private String videoId;
	private WeakReference<ImageButton> imageMapRef;

	public void onCreateView(View mainView) {
		final ImageButton imageMap = mainView
				.findViewById(R.id.staticMap);
		receiveMapHeight();
		ViewGroup.LayoutParams params = imageMap.getLayoutParams();
		params.height = Math.round(mapHeight);
		imageMap.setLayoutParams(params);
		imageMap.setOnClickListener(view -> openDetailedMap());
		imageMap.invalidate();
		imageMapRef = new WeakReference<>(imageMap);

		final ImageView markerImg = mainView.findViewById(R.id.markerImage);
		// The overlay is always shown, including when the placeholder background is used instead
		// of a loaded map.
		markerImg.setVisibility(View.VISIBLE);
	}

	private void receiveMapHeight() {
		WindowManager windowManager = (WindowManager) MainApplication
				.getContext().getSystemService(Context.WINDOW_SERVICE);
		Point p = new Point();
		windowManager.getDefaultDisplay().getSize(p);
		float w = p.x;
		float SCALE_FACTOR = 9f / 16f;
		// Example: a 720-pixel-wide display gives 720 × 9/16 = 405 pixels of height.
		mapHeight = w * SCALE_FACTOR;
	}

	private void openDetailedMap()
	{
		// Opens the same online users map whatever videoId is set.
		ActivityLauncher.constructOnlineUsersMap();
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
		new VideoDbWorker()
				.getObservable(videoId)
				.subscribe(videoData -> {
					String lng = videoData.getLng();
					String lat = videoData.getLat();
					// Either coordinate being empty shows the placeholder instead of building a
					// request.
					if (StringUtils.isEmpty(lng) || StringUtils.isEmpty(lat)) {
						if (imageMapRef != null) {
							ImageButton imageMap = imageMapRef.get();
							if(imageMap != null) {
								imageMap.setBackgroundResource(R.drawable.staticmap);
							}
						}
						return;
					}

					String imageUrl = "http://maps.googleapis.com/maps/api/staticmap?&zoom=9&size=600x337&center=" +
							lat + "," + lng;
					loadMap(imageUrl);

				}, throwable -> {
					// On a failed lookup the error is logged and the placeholder is shown, so the
					// button does not stay blank.
					Log.w("VideoStaticMapPart", "Static map loading failed", throwable);
					if (imageMapRef != null) {
						ImageButton imageMap = imageMapRef.get();
						if (imageMap != null) {
							imageMap.setBackgroundResource(R.drawable.staticmap);
						}
					}
				});
	}

	private void loadMap(String imageUrl) {
		if (imageMapRef != null) {
			ImageButton imageMap = imageMapRef.get();
			// Image is requested at the pixel size of 320 by 180 dp for the current screen
			// density.
			PicassoImage.load(imageUrl, imageMap,(int) Utils.dpToPx(MAP_WIDTH), (int) Utils.dpToPx(MAP_HEIGHT));
		}
	}


}
