/*
 * Turns an ArrayList of strings into an Observable that emits each element in list order and then
 * completes, which suits the Func1 argument of flatMap or concatMap.
 */
package com.fentevio.appMain.player;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

final class ArrayListToObservableFunc implements Func1 {
	private static final ArrayListToObservableFunc instance = new ArrayListToObservableFunc();

	private ArrayListToObservableFunc() {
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
		// An empty list gives an Observable that completes without emitting anything.
		return Observable.from((ArrayList<String>) o);
	}
	// endregion
}
