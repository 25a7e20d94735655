/*
 * Static entry points for profile actions. Opening bookmarks or history is each followed by an
 * analytics event. Logout first asks for confirmation in a dialog on the current activity. Only
 * the positive button logs out, and both buttons log the user's choice.
 */
package com.fentevio.appMain.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio30.R;

public class OurProfileActionController {

	private static final String START_BOOKMARKS_ACTIVITY_FROM_PROFILE = "start_bookmarks_activity_from_profile";
	private static final String START_INFO_ACTIVITY_FROM_PROFILE = "start_info_activity_from_profile";
	private static final String LOGOUT_EVENT = "logout_event";
	private static final String LOGOUT_CANCEL = "logout_cancel";
	private static final CharSequence POSITIVE_BUTTON = "positive_button";
	private static final CharSequence NEGATIVE_BUTTON = "negative_button";

	public static void startBookmarks() {
		ActivityLauncher.constructBookmarksActivity();
		FlurryUtils.logEvent(START_BOOKMARKS_ACTIVITY_FROM_PROFILE);
	}

	public static void startHistory() {
		ActivityLauncher.constructHistory();
		// The history launch is logged under the info-activity event name.
		FlurryUtils.logEvent(START_INFO_ACTIVITY_FROM_PROFILE);
	}

	public static void logoutRequest() {
		Activity activity = MainApplication.getCurrentActivity();

		// Without a current activity that is still running, no dialog is shown and the request
		// does nothing.
		if (activity != null && !activity.isFinishing()) {

			// Because the dialog is cancelable, dismissing it with back logs neither the logout
			// nor the cancel event.
			final AlertDialog alert = new AlertDialog.Builder(activity)
					.setTitle(R.string.app_name)
					.setCancelable(true)
					.setMessage(activity.getString(R.string.txt_logoff_program_confirm))
					.setPositiveButton(activity
							.getString(R.string.txt_logoff_button),
							(dialog, id) -> {
								dialog.cancel();
								// The event is logged before logout runs, so it is recorded even
								// if logout fails.
								FlurryUtils.logEvent(LOGOUT_EVENT);
								MainApplication.loginController().logout();

							})
					.setNegativeButton(activity.getString(R.string.txt_cancel),
							(dialog, id) -> {
								dialog.cancel();

								FlurryUtils.logEvent(LOGOUT_CANCEL);
							}).create();

			// The buttons exist only after show(); calling getButton before it would return null,
			// so the descriptions are set afterwards.
			alert.show();
			Button b = alert.getButton(DialogInterface.BUTTON_POSITIVE);
			// Content descriptions give accessibility services fixed labels for the two buttons.
			b.setContentDescription(POSITIVE_BUTTON);
			b = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
			b.setContentDescription(NEGATIVE_BUTTON);
		}
	}
}
