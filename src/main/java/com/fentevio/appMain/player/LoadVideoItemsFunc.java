/*
 * Maps a TypedRequests.GetVideoItemsBase request to the result of loadVideoItems, passing along a
 * BackendQueueItem fixed when this function was built, so a stage that only sees the request still
 * knows its queue item.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.server.TypedRequests;

import rx.functions.Func1;

final class LoadVideoItemsFunc implements Func1 {
	private final VideoActivity videoActivity;
	/**
	 * Set once at creation; every request this instance maps is paired with this same queue item.
	 */
	private final VideoActivity.BackendQueueItem queueItem;

	private LoadVideoItemsFunc(final VideoActivity videoActivity, final VideoActivity.BackendQueueItem queueItem) {
		this.videoActivity = videoActivity;
		this.queueItem = queueItem;
	}

	private static Func1 newInstance(final VideoActivity videoActivity, final VideoActivity.BackendQueueItem queueItem) {
		return new LoadVideoItemsFunc(videoActivity, queueItem);
	}

	public static Func1 create(final VideoActivity videoActivity, final VideoActivity.BackendQueueItem queueItem) {
		return newInstance(videoActivity, queueItem);
	}

	// region Implementation of Func1
	@Override
	public Object call(Object o) {
		// The incoming value must be a GetVideoItemsBase, or the cast throws ClassCastException
		// before loadVideoItems runs.
		return videoActivity.loadVideoItems(queueItem, (TypedRequests.GetVideoItemsBase) o);
	}
	// endregion
}
