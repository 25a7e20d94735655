/*
 * Forwards clicks to onCreateClick3 on the VideoActivity given at creation, passing the clicked
 * View along unchanged.
 */
package com.fentevio.appMain.player;

import android.view.View;

final class OnCreateClickListener3 implements View.OnClickListener {
	/**
	 * Holding this reference keeps the activity reachable while any view still has this listener
	 * set.
	 */
	private final VideoActivity videoActivity;

	private OnCreateClickListener3(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static View.OnClickListener newInstance(final VideoActivity activity) {
		return new OnCreateClickListener3(activity);
	}

	public static View.OnClickListener create(final VideoActivity activity) {
		return newInstance(activity);
	}

	// region Implementation of View.OnClickListener
	@Override
	public void onClick(View v) {
		videoActivity.onCreateClick3(v);
	}
	// endregion
}
