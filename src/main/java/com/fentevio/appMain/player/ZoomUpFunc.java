/*
 * Passes a WeakReference to onZoomUpRef on the VideoActivity given at creation and returns its
 * result, as a map or flatMap step.
 */
package com.fentevio.appMain.player;

import java.lang.ref.WeakReference;

import rx.functions.Func1;

final class ZoomUpFunc implements Func1 {
	private final VideoActivity videoActivity;

	private ZoomUpFunc(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static Func1 newInstance(final VideoActivity videoActivity) {
		return new ZoomUpFunc(videoActivity);
	}

	public static Func1 create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of Func1
	@Override
	public Object call(Object o) {
		// The reference is raw and is passed on as it is; get() on it returns null once its
		// referent has been collected.
		return videoActivity.onZoomUpRef((WeakReference) o);
	}
	// endregion
}
