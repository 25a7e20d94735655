/*
 * Appends the String second argument to the ArrayList first argument, matching the (container,
 * item) collector shape that rx Observable.collect takes.
 */
package com.fentevio.appMain.player;

import java.util.ArrayList;

import rx.functions.Action2;

final class AddToListAction implements Action2 {
	/**
	 * Holds no state, so create hands out this one shared instance to every caller.
	 */
	private static final AddToListAction instance = new AddToListAction();

	private AddToListAction() {
	}

	private static Action2 newInstance() {
		return instance;
	}

	public static Action2 create() {
		return newInstance();
	}

	// region Implementation of Action2
	@Override
	public void call(Object o1, Object o2) {
		((ArrayList<String>) o1).add((String) o2);
	}
	// endregion
}
