/*
 * Maps an Android support ViewPager to the result of moveToNextSlideStep1 on the VideoActivity
 * given at creation, so the pager can flow through a Func1 step.
 */
package com.fentevio.appMain.player;

import android.support.v4.view.ViewPager;

import rx.functions.Func1;

final class MoveToNextSlideFunc implements Func1 {
	private final VideoActivity videoActivity;

	private MoveToNextSlideFunc(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static Func1 newInstance(final VideoActivity videoActivity) {
		return new MoveToNextSlideFunc(videoActivity);
	}

	public static Func1 create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of Func1
	@Override
	public Object call(Object o) {
		// Input that is not a ViewPager throws ClassCastException before moveToNextSlideStep1 is
		// called.
		return videoActivity.moveToNextSlideStep1((ViewPager) o);
	}
	// endregion
}
