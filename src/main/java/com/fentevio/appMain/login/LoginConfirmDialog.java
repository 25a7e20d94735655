/*
 * Shows a "not logged in" prompt on whichever activity is current, built from a custom layout with
 * a cancel button and a login button. Cancel only closes the dialog; login clears the guest flag,
 * closes it and asks the login detector to hand over to the login activity. Nothing is shown when
 * there is no current activity or it is finishing.
 */
package com.fentevio.appMain.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

/** login confirm dialog */
@SuppressLint({"InflateParams", "DefaultLocale"})
public class LoginConfirmDialog {

    /** show login dialog */
    public void show() {
        Activity activity = MainApplication.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // inflate dialog
        LayoutInflater mInflater = (LayoutInflater) MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root is passed because the dialog supplies the parent, which is why InflateParams
        // is suppressed.
        View mainView = mInflater.inflate(R.layout.alert_dialog_color, null);
        // text
        TextView textTitle = (TextView) mainView.findViewById(R.id.tvNoTLogIn);
        textTitle.setText(Utils.getString(R.string.txt_you_not_logged).toUpperCase());

        // buttons
        Button cancel = (Button) mainView.findViewById(R.id.btnCancel);
        cancel.setText(Utils.getString(R.string.txt_cancel));

        Button btnSignUp = (Button) mainView.findViewById(R.id.btnSignUp);
        btnSignUp.setText(Utils.getString(R.string.txt_login));

        // builder
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(mainView);
        // create dialog
        final AlertDialog alert = alertDialog.create();
        // event
        cancel.setOnClickListener((view) -> {
            // just cancel dialog
            alert.cancel();
        });
        // The guest flag is cleared before the handover, so the login activity starts as a
        // non-guest session.
        btnSignUp.setOnClickListener((view) -> {
            // set non-guest
            CutVersion.setIsGuest(false);
            alert.cancel();
            // go to login activity
            MainApplication.loginController().getLoginDetector().passLogoffToLoginActivity();
        });

        // show dialog
        if (!activity.isRestricted() && !activity.isFinishing()) {
            try {
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
