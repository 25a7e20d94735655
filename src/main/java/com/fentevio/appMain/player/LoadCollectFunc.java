/*
 * Hands a collected ArrayList of strings to the static VideoActivity.loadResult and returns its
 * result; since no activity instance is involved, one shared object serves every caller.
 */
package com.fentevio.appMain.player;

import java.util.ArrayList;

import rx.functions.Func1;

final class LoadCollectFunc implements Func1 {
	private static final LoadCollectFunc instance = new LoadCollectFunc();

	private LoadCollectFunc() {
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
		return VideoActivity.loadResult((ArrayList<String>) o);
	}
	// endregion
}
