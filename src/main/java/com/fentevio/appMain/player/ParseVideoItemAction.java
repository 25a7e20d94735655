/*
 * Action1 that passes each received String to parseVideoItem on the VideoActivity it was built
 * with, in the shape of an onNext or doOnNext callback.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class ParseVideoItemAction implements Action1 {
	private final VideoActivity videoActivity;

	private ParseVideoItemAction(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static Action1 newInstance(final VideoActivity videoActivity) {
		return new ParseVideoItemAction(videoActivity);
	}

	public static Action1 create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of Action1
	@Override
	public void call(Object o) {
		// Non-String items throw ClassCastException here; null passes the cast and reaches
		// parseVideoItem.
		videoActivity.parseVideoItem((String) o);
	}
	// endregion
}
