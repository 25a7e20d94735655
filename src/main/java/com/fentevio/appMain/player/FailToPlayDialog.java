/*
 * Builds and shows a non-cancelable alert, titled with the app name, over the current activity at
 * the moment of construction. It calls the optional callback when OK is tapped. With no current
 * activity, or one that is finishing, nothing is shown and the callback never runs.
 */
package com.fentevio.appMain.player;

import android.app.Activity;
import android.app.AlertDialog;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public final class FailToPlayDialog {

    public FailToPlayDialog(String message, OnOkPressCallback onOkPressCallback) {

        Activity activity = MainApplication.getCurrentActivity();

        if (activity != null && !activity.isFinishing()) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(Utils.getString(R.string.app_name));
            alertDialog.setMessage(message);
            // Back press and outside taps can't dismiss it, so OK is the only way out and always
            // reaches the callback.
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(Utils.getString(R.string.txt_ok), (dialog, which) -> {
                if (onOkPressCallback != null) onOkPressCallback.onOk();
            });

            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }
    }

    public interface OnOkPressCallback {
        void onOk();
    }
}
