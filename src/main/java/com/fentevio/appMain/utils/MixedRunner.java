/*
 * Runs one callback on a new background thread and then posts a second to the main-loop handler.
 * Both get the same Result object, so the thread callback can set needStop for the UI callback to
 * read.
 */
package com.fentevio.appMain.utils;

import com.fentevio.appMain.appSettings.Pref;

public final class MixedRunner {

	public static class Result {
		public boolean needStop = false;
	}

	public interface OnMixRunFinish {
		void onFinish(Result result);
	}

	private OnMixRunFinish onUiCallback;
	private OnMixRunFinish onThreadCallback;

	public MixedRunner setUiCallback(OnMixRunFinish value) {
		onUiCallback = value;
		return this;
	}

	public MixedRunner setOnThreadCallback(OnMixRunFinish value) {
		onThreadCallback = value;
		return this;
	}

	public void start() {
		final Result result = new Result();
		new Thread(() -> {
			if (onThreadCallback != null) {
				onThreadCallback.onFinish(result);
			}
			if (onUiCallback != null) {
				// The post happens only after the thread callback returns, so the UI callback sees
				// what it wrote into result.
				Pref.mainLoopHandler.post(() -> onUiCallback.onFinish(result));
			}
		}).start();
	}
}
