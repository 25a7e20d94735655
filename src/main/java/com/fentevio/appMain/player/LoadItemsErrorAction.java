package com.fentevio.appMain.player;

import rx.functions.Action1;

/**
 * Routes a Throwable to loadItemsErrorHandler on the bound VideoActivity, matching the onError
 * action argument of subscribe.
 */
final class LoadItemsErrorAction implements Action1 {
	private final VideoActivity videoActivity;

	private LoadItemsErrorAction(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static Action1 newInstance(final VideoActivity videoActivity) {
		return new LoadItemsErrorAction(videoActivity);
	}

	public static Action1 create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of Action1
	@Override
	public void call(Object o) {
		// A value that is not a Throwable throws ClassCastException here, and that exception is
		// not passed to loadItemsErrorHandler.
		videoActivity.loadItemsErrorHandler((Throwable) o);
	}
	// endregion
}
