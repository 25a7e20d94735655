/*
 * Sends a Throwable to the static VideoActivity.onZoomDownError, in the form of an onError action;
 * with no state, one shared instance serves every caller.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class ZoomDownErrorAction implements Action1 {
	private static final ZoomDownErrorAction instance = new ZoomDownErrorAction();

	private ZoomDownErrorAction() {
	}

	private static Action1 newInstance() {
		return instance;
	}

	public static Action1 create() {
		return newInstance();
	}

	// region Implementation of Action1
	@Override
	public void call(Object o) {
		VideoActivity.onZoomDownError((Throwable) o);
	}
	// endregion
}
