/*
 * Shows a one-time tutorial dialog over the current activity. create logs an analytics event on
 * every call. It shows the dialog only if an activity is current and not finishing and the stored
 * tutorial_skipped flag isn't 1, and its message runs through HelpIcons so its tokens appear as
 * icons. Pressing OK stores 1, so later calls show nothing, while cancelling the dialog any other
 * way leaves the flag unchanged.
 */
package com.fentevio.appMain.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spannable;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public class TutorialHelper {
    private static final String TUTORIAL_SKIPPED = "tutorial_skipped";
    public static final String OPEN_TUTORIAL = "open_tutorial";

    public static void create() {
        // The event is logged even when no dialog ends up being shown.
        FlurryUtils.logEvent(OPEN_TUTORIAL);

        final Activity currentActivity = MainApplication.getCurrentActivity();
        if(currentActivity != null && !currentActivity.isFinishing()) {
            // Any stored value other than 1, including the default 0, counts as not yet seen.
            int isSkipped = Pref.getInt(TUTORIAL_SKIPPED, 0);

            if(isSkipped != 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                builder.setTitle(Utils.getString(R.string.txt_tutorial_greeting));

                Spannable message = HelpIcons.getSmiledText(currentActivity, Utils.getString(R.string.txt_tutorial_message));
                builder.setMessage(message);

                builder.setCancelable(true);

                builder.setPositiveButton(Utils.getString(R.string.txt_tutorial_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Utils.vibrate();
                                // Only this button stores the flag; closing the dialog with back
                                // does not.
                                Pref.setInt(TUTORIAL_SKIPPED, 1);
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }
}
