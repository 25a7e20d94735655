/*
 * Action0 that calls moveToNextSlideStep2 on the VideoActivity given at creation, in the
 * no-argument shape of callbacks such as doOnCompleted or doOnSubscribe.
 */
package com.fentevio.appMain.player;

import rx.functions.Action0;

final class MoveToNextSlideAction implements Action0 {
	/**
	 * Strong reference, so the activity stays reachable while this action is held by a
	 * subscription.
	 */
	private final VideoActivity videoActivity;

	private MoveToNextSlideAction(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static Action0 newInstance(final VideoActivity videoActivity) {
		return new MoveToNextSlideAction(videoActivity);
	}

	public static Action0 create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of Action0
	@Override
	public void call() {
		videoActivity.moveToNextSlideStep2();
	}
	// endregion
}
