/*
 * Hands a GoogleMap to the static VideoActivity.onZoomUpMap and returns its result; needing no
 * activity instance, it is kept as one shared object.
 */
package com.fentevio.appMain.player;

import com.google.android.gms.maps.GoogleMap;

import rx.functions.Func1;

final class ZoomUpMapFunc implements Func1 {
	private static final ZoomUpMapFunc instance = new ZoomUpMapFunc();

	private ZoomUpMapFunc() {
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
		// Input that is not a GoogleMap throws ClassCastException here.
		return VideoActivity.onZoomUpMap((GoogleMap) o);
	}
	// endregion
}
