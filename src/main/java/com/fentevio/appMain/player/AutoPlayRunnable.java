/*
 * Runnable that calls autoPlay on the VideoActivity it was built with, so that call can be
 * scheduled or posted like any other task.
 */
package com.fentevio.appMain.player;

final class AutoPlayRunnable implements Runnable {
	/**
	 * Strong reference: the activity stays reachable for as long as this runnable is held
	 * anywhere.
	 */
	private final VideoActivity videoActivity;

	private AutoPlayRunnable(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static Runnable newInstance(final VideoActivity videoActivity) {
		return new AutoPlayRunnable(videoActivity);
	}

	public static Runnable create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of Runnable
	@Override
	public void run() {
		videoActivity.autoPlay();
	}
	// endregion
}
