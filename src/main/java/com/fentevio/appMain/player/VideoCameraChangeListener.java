/*
 * Google Maps camera listener that hands each new CameraPosition to handleCameraChange on the
 * bound VideoActivity.
 */
package com.fentevio.appMain.player;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

final class VideoCameraChangeListener implements GoogleMap.OnCameraChangeListener {
	/**
	 * Strong reference held for as long as the map keeps this listener registered.
	 */
	private final VideoActivity videoActivity;

	private VideoCameraChangeListener(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static GoogleMap.OnCameraChangeListener newInstance(final VideoActivity videoActivity) {
		return new VideoCameraChangeListener(videoActivity);
	}

	public static GoogleMap.OnCameraChangeListener create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of GoogleMap.OnCameraChangeListener
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// GoogleMap calls this after the camera has moved; during an animated move it need not
		// report every intermediate position, so handleCameraChange may see only some of the
		// steps.
		videoActivity.handleCameraChange(cameraPosition);
	}
	// endregion
}
