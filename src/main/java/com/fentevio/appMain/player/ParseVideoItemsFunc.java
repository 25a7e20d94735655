/*
 * Passes a VideoItemsParser to the static VideoActivity.parseVideoItems and returns its result;
 * with no activity instance needed, one shared object is reused.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.server.handlers.VideoItemsParser;

import rx.functions.Func1;

final class ParseVideoItemsFunc implements Func1 {
	private static final ParseVideoItemsFunc instance = new ParseVideoItemsFunc();

	private ParseVideoItemsFunc() {
	}

	private static Func1 newInstance() {
		return instance;
	}

	public static Func1 create() {
		return newInstance();
	}

	// region Implementation of Func1
	@Override
	public Object call(Object o) {
		// Input that is not a VideoItemsParser throws ClassCastException before parseVideoItems
		// runs.
		return VideoActivity.parseVideoItems((VideoItemsParser) o);
	}
	// endregion
}
