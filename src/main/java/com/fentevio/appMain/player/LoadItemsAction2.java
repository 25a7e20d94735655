/*
 * Action1 that forwards each received String to loadItemsStep6 on the VideoActivity captured at
 * creation, shaped as an onNext or doOnNext callback.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class LoadItemsAction2 implements Action1 {
	private final VideoActivity videoActivity;

	private LoadItemsAction2(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static Action1 newInstance(final VideoActivity videoActivity) {
		return new LoadItemsAction2(videoActivity);
	}

	public static Action1 create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of Action1
	@Override
	public void call(Object o) {
		// The cast is unchecked until run time: a non-String item fails with ClassCastException
		// before loadItemsStep6 is called.
		videoActivity.loadItemsStep6((String) o);
	}
	// endregion
}
