/*
 * Maps a VideoActivity.BackendQueueItem to whatever load returns on the activity given at
 * creation, so it can stand as a map or flatMap step.
 */
package com.fentevio.appMain.player;

import rx.functions.Func1;

final class LoadItemFunc implements Func1 {
	private final VideoActivity videoActivity;

	private LoadItemFunc(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static Func1 newInstance(final VideoActivity videoActivity) {
		return new LoadItemFunc(videoActivity);
	}

	public static Func1 create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of Func1
	@Override
	public Object call(Object o) {
		// The input must be a BackendQueueItem; any other type throws ClassCastException before
		// load runs.
		return videoActivity.load((VideoActivity.BackendQueueItem) o);
	}
	// endregion
}
