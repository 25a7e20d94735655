/*
 * Action1 that passes each received item to moveToNextSlideStep3 on the bound VideoActivity, with
 * no cast, so any item type or null reaches it.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class MoveToNextSlideAction2 implements Action1 {
	private final VideoActivity videoActivity;

	private MoveToNextSlideAction2(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static Action1 newInstance(final VideoActivity videoActivity) {
		return new MoveToNextSlideAction2(videoActivity);
	}

	public static Action1 create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of Action1
	@Override
	public void call(Object o) {
		// The value is forwarded as a plain Object; moveToNextSlideStep3 alone decides how to read
		// it.
		videoActivity.moveToNextSlideStep3(o);
	}
	// endregion
}
