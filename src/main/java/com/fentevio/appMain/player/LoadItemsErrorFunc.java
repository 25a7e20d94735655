/*
 * Maps a Throwable to the result of loadItemsError on the bound VideoActivity, the Func1 shape
 * taken by error operators such as onErrorReturn or onErrorResumeNext.
 */
package com.fentevio.appMain.player;

import rx.functions.Func1;

final class LoadItemsErrorFunc implements Func1 {
	private final VideoActivity videoActivity;

	private LoadItemsErrorFunc(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static Func1 newInstance(final VideoActivity videoActivity) {
		return new LoadItemsErrorFunc(videoActivity);
	}

	public static Func1 create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of Func1
	@Override
	public Object call(Object o) {
		// Whatever loadItemsError returns is passed on unchanged, so its type decides what the
		// next stage receives.
		return videoActivity.loadItemsError((Throwable) o);
	}
	// endregion
}
