/*
 * Key listener that sends each key event, with its view and key code, to handleKey on the bound
 * VideoActivity and returns that method's answer.
 */
package com.fentevio.appMain.player;

import android.view.KeyEvent;
import android.view.View;

final class VideoKeyListener implements View.OnKeyListener {
	private final VideoActivity videoActivity;

	private VideoKeyListener(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	private static View.OnKeyListener newInstance(final VideoActivity videoActivity) {
		return new VideoKeyListener(videoActivity);
	}

	public static View.OnKeyListener create(final VideoActivity videoActivity) {
		return newInstance(videoActivity);
	}

	// region Implementation of View.OnKeyListener
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning true consumes the event so the view does not handle it further; Android calls
		// this for both the down and the up action of a press, so handleKey sees each press more
		// than once unless it checks event.getAction().
		return videoActivity.handleKey(v, keyCode, event);
	}
	// endregion
}
