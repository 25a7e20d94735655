/*
 * Supplies a new empty ArrayList on every call, matching the state-factory argument of rx
 * Observable.collect.
 */
package com.fentevio.appMain.player;

import java.util.ArrayList;

import rx.functions.Func0;

final class EmptyListFunc implements Func0 {
	private static final EmptyListFunc instance = new EmptyListFunc();

	private EmptyListFunc() {
	}

	private static Func0 newInstance() {
		return instance;
	}

	public static Func0 create() {
		return newInstance();
	}

	// region Implementation of Func0
	@Override
	public Object call() {
		// One new list per call keeps separate runs from sharing an accumulator, even though this
		// function object is a singleton.
		return new ArrayList<>();
	}
	// endregion
}
