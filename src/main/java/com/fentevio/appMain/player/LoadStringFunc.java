/*
 * Maps a String to what loadStep returns on the VideoActivity it was created with, so that call
 * can be used as a Func1 step.
 */
package com.fentevio.appMain.player;

import rx.functions.Func1;

final class LoadStringFunc implements Func1 {
	private final VideoActivity videoActivity;

	private LoadStringFunc(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static Func1 newInstance(final VideoActivity videoActivity) {
		return new LoadStringFunc(videoActivity);
	}

	public static Func1 create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of Func1
	@Override
	public Object call(Object o) {
		// A non-String value fails with ClassCastException here; null reaches loadStep unchanged.
		return videoActivity.loadStep((String) o);
	}
	// endregion
}
