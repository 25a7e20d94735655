/*
 * Click handler that asks the user to confirm deleting a chat message and, on yes, marks it
 * deleted. Configure it first with the chained setters for message id, callback and text view. A
 * click shows a yes/no dialog on the current activity. Only the yes button acts: it sets the text
 * view to the deleted label and passes the message id to the callback.
 */
package com.fentevio.appMain.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public class OnDeleteMessageListener implements View.OnClickListener {
	private String messageId;
	private OnDeleteCallback onDeleteCallback;
	private TextView textView;

	@Override
	public void onClick(View v) {
		// Stops here when the restricted-version check reports a block.
		if (CutVersion.makeGeneralRestrictedWarning()) return;

		Activity resumedActivity = MainApplication.getCurrentActivity();

		// A dialog needs a live window, so nothing is shown without a current activity that is not
		// finishing.
		if (resumedActivity == null || resumedActivity.isFinishing()) return;

		AlertDialog.Builder builder1 = new AlertDialog.Builder(resumedActivity);
		builder1.setMessage(Utils.getString(R.string.txt_are_you_sure_delete_message));
		builder1.setCancelable(true);
		builder1.setPositiveButton(
				Utils.getString(R.string.txt_yes_answer),
				(dialog, which) -> {
					onDeleteMessage();
				});
		builder1.setNegativeButton(
				Utils.getString(R.string.txt_no_answer),
				(dialog, which) -> {
				});

		AlertDialog alert11 = builder1.create();
		alert11.show();
		alert11.setOnDismissListener(dialog -> dialog.cancel());
	}

	/**
	 * Either target may be unset; each step runs only for what was supplied, and the callback gets
	 * null if no id was set.
	 */
	private void onDeleteMessage() {
		if (textView != null) {
			textView.setText(Utils.getString(R.string.txt_deleted));
		}

		if (onDeleteCallback != null) {
			onDeleteCallback.onDelete(messageId);
		}
	}

	public OnDeleteMessageListener setOnDeleteCallback(OnDeleteCallback onDeleteCallback) {
		this.onDeleteCallback = onDeleteCallback;
		return this;
	}

	public OnDeleteMessageListener setMessageId(String messageId) {
		this.messageId = messageId;
		return this;
	}

	public OnDeleteMessageListener setTextView(TextView textView) {
		this.textView = textView;
		return this;
	}

	public interface OnDeleteCallback {
		void onDelete(String messageId);
	}
}
