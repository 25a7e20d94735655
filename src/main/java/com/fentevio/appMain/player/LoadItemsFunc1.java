/*
 * Maps a String to the result of loadItemsStep1 on the VideoActivity given at creation, keeping no
 * state beyond that activity reference.
 */
package com.fentevio.appMain.player;

import rx.functions.Func1;

final class LoadItemsFunc1 implements Func1 {
	private final VideoActivity videoActivity;

	private LoadItemsFunc1(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static Func1 newInstance(final VideoActivity videoActivity) {
		return new LoadItemsFunc1(videoActivity);
	}

	public static Func1 create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of Func1
	@Override
	public Object call(Object o) {
		// Non-String input throws ClassCastException; null passes the cast and reaches
		// loadItemsStep1.
		return videoActivity.loadItemsStep1((String) o);
	}
	// endregion
}
