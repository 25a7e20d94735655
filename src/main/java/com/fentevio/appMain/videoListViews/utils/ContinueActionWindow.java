/*
 * Asks the user to confirm an action in a cancelable yes/cancel dialog on the activity that
 * MainApplication reports as current, and runs the callback only when yes is tapped.
 */
package com.fentevio.appMain.videoListViews.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public class ContinueActionWindow {
	public ContinueActionWindow(final OnConfirmAnswer onConfirmAnswer) {
		this(onConfirmAnswer, "");
	}

	public ContinueActionWindow(final OnConfirmAnswer onConfirmAnswer, String addText) {
		AlertDialog.Builder dialogBuilder;
		AlertDialog alertDialog;

		// With no current activity there is nothing to show the dialog on, so the action is
		// confirmed at once rather than dropped.
		final Activity currentActivity = MainApplication.getCurrentActivity();
		if (currentActivity == null) {
			if (onConfirmAnswer != null) {
				onConfirmAnswer.onConfirm();
			}
			return;
		}
		dialogBuilder = new AlertDialog.Builder(currentActivity);
		// addText is appended straight after the fixed question, with no separator added here.
		dialogBuilder.setMessage(Utils.getString(R.string.txt_ask_for_confirm) + addText);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setPositiveButton(Utils.getString(R.string.txt_yes_answer),
				(DialogInterface dialog, int id) -> {
					Utils.vibrate();
					if (onConfirmAnswer != null) {
						onConfirmAnswer.onConfirm();
					}
					dialog.cancel();
				});
		dialogBuilder.setNegativeButton(Utils.getString(R.string.txt_cancel),
				(DialogInterface dialog, int id) -> {
					Utils.vibrate();
					dialog.cancel();
				});
		alertDialog = dialogBuilder.create();
		alertDialog.show();
	}

	public interface OnConfirmAnswer {
		void onConfirm();
	}
}
