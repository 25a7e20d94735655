/*
 * Runs a two-step password reset dialog. restore builds an AlertDialog prefilled with the saved
 * login. The positive button first asks for an SMS code for the entered phone through
 * OnGetSmsCode. Once that request succeeds, the same button sends the code and the new password as
 * a restore request. OnGetSmsCode holds the dialog view, the phone and the isReadyToRestore flag
 * that these two presses share. On success the new credentials go to the login controller, and
 * into the login screen's fields when that screen is the current activity.
 */
package com.fentevio.appMain.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.login.ActivityLoginUser;
import com.fentevio.appMain.login.LoginControllerBase;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.errorHandlers.BaseErrorParser;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public class ForgotPassword
{
	/**
	 * Set by restore before the dialog is shown, and read in the restore success handler to store
	 * the new phone and password.
	 */
	LoginControllerBase loginController;
	private final static String FORGOT_PASSWORD_SENT 			= "forgot_password_sent";

	/**
	 * Holds the state of one dialog; restore makes a new instance each time, so the flag and phone
	 * never carry over from an earlier dialog.
	 */
	class OnGetSmsCode
	{
		/**
		 * Stays false until the SMS code request succeeds; the positive button reads it to choose
		 * between requesting a code and restoring.
		 */
		private boolean isReadyToRestore = false;

		private AlertDialog dialog;
		private View mainView;
		private EditText passwordCode;
		private EditText passwordField;
		private EditText passwordConfirmField;
		private Button reSend;
		/**
		 * Holds the phone after correctPhone, so the resend and restore requests send the same
		 * number as the first code request.
		 */
		private String phone;

		private OnGetSmsCode() {}

		private void onPhone(View inflate, AlertDialog dialog)
		{
			mainView = inflate;

			this.dialog = dialog;
			// Posts onConnect to the main looper instead of calling it inline, so it runs after
			// the current click handling returns.
			new Handler(Looper.getMainLooper()).post(() -> onConnect());
		}

		final void onConnect()
		{
			EditText emailField = (EditText) mainView.findViewById(R.id.emailField);
			phone = emailField.getText().toString();

			// Empty input is rejected before any request; the dialog stays open and the flag stays
			// false, so the next press tries again.
			if (phone.equals("")) {
				Utils.makeTaost(Utils.getString(R.string.txt_empty_phone));
				return;
			}

			phone = ProfileRegister.correctPhone(phone);

			// On success the password fields appear. A 404 BaseErrorParser shows the not-found
			// toast and other BaseErrorParser codes show a generic one, and both close the dialog.
			// Errors of other types leave the dialog as it is.
			new TypedRequests.SmsGetCode()
                .setPhone(phone)
                .getObservable()
                .subscribe(o -> showPasswordWindow(), o -> {
					Throwable e = (Throwable) o;
					if (e instanceof BaseErrorParser) {
						if (((BaseErrorParser) e).getCode() == 404)
							Utils.makeTaost(Utils.getString(R.string.txt_email_not_found));
						else Utils.makeTaost(Utils.getString(R.string.txt_error));

						dialog.dismiss();
					}
				});
        }

		private void showPasswordWindow()
		{
			passwordField         		= (EditText) mainView.findViewById(R.id.passwordField);
			passwordConfirmField        = (EditText) mainView.findViewById(R.id.passwordConfirmField);
			passwordCode                = (EditText) mainView.findViewById(R.id.passwordCode);
			ImageView passwordUnderline 		= (ImageView) mainView.findViewById(R.id.passwordUnderline);
			ImageView passwordConfirmUnderline	= (ImageView) mainView.findViewById(R.id.passwordConfirmUnderline);
			ImageView passwordCodedUnderline	= (ImageView) mainView.findViewById(R.id.passwordCodedUnderline);

			EditText emailField = (EditText) mainView.findViewById(R.id.emailField);
			// Locks the phone field once a code has been sent, because phone is now fixed for the
			// resend and restore requests.
			emailField.setEnabled(false);
			emailField.setAlpha(0.5f);
			emailField.setFocusable(false);

			reSend = (Button) mainView.findViewById(R.id.reSend);
			reSend.setVisibility(View.VISIBLE);
			reSend.setOnClickListener((v) -> onReSendPress(v));

			passwordField.setVisibility(View.VISIBLE);
			passwordConfirmField.setVisibility(View.VISIBLE);
			passwordCode.setVisibility(View.VISIBLE);
			passwordUnderline.setVisibility(View.VISIBLE);
			passwordConfirmUnderline.setVisibility(View.VISIBLE);
			passwordCodedUnderline.setVisibility(View.VISIBLE);

			// From here on the positive button calls onRestore instead of onPhone.
			isReadyToRestore = true;
		}

        final void onReSendPress(View v)
        {
            // Sends the code request again for the stored phone without handling its result.
            new TypedRequests.SmsGetCode().setPhone(phone).make();
        }

		private void onRestore()
        {
			String password 		= passwordField.getText().toString();
			String password_confirm = passwordConfirmField.getText().toString();
			String sms_code         = passwordCode.getText().toString();

			// Checks run in this order: code present, then passwords equal, then password not
			// empty. For example, "abc" against "abd" gives the mismatch toast, while two empty
			// passwords pass the equality check and reach the empty-password toast.
			if (sms_code.isEmpty()) {
			    Utils.makeTaost(Utils.getString(R.string.txt_empty_sms_code));
			    return;
			}

			if (!password.equals(password_confirm)) {
				Utils.makeTaost(Utils.getString(R.string.txt_same_passwords));
			} else if (password.equals("")){
				Utils.makeTaost(Utils.getString(R.string.txt_empty_passwords));
			} else {
                new TypedRequests.RestorePassword()
                        .setPhone(phone)
                        .setPassword(password)
                        .setCode(sms_code)
                        .getObservable()
                        .subscribe(o -> {
							Utils.makeTaost(Utils.getString(R.string.txt_settings_changed));
							loginController.storeLoginData(phone, password);
							setPasswordAndLoginToActivity(phone, password);
							MainApplication.loginController().getLoginDetector().passLogoffToLoginActivity();
							FlurryUtils.logEvent(FORGOT_PASSWORD_SENT);
							dialog.dismiss();
						}, o -> {
							Throwable e = (Throwable) o;
							if (e instanceof BaseErrorParser) {
								BaseErrorParser t = (BaseErrorParser) e;
								if (t.getCode() == 403)
									Utils.makeTaost(Utils.getString(R.string.txt_wrong_validation_code));
								else Utils.makeTaost(Utils.getString(R.string.txt_error));
							}
						});
			}
		}
	}

	/**
	 * Builds the dialog on MainApplication.getCurrentActivity() and wires the positive button to
	 * the two-step flow.
	 */
	@SuppressLint("InflateParams")
    public void restore(LoginControllerBase loginController)
    {
		final LayoutInflater li = (LayoutInflater) MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loginController = loginController;
		// title
		View titleView = li.inflate(R.layout.custom_dialog_title, null, false);
		TextView customDialogText = titleView.findViewById(R.id.customDialogText);
		customDialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		customDialogText.setText(Utils.getString(R.string.txt_password_restore));

		View mainView = ((LayoutInflater) MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.alert_dialog_forget, null);

		EditText emailField = mainView.findViewById(R.id.emailField);
		String email = Pref.getString("login_email");
		emailField.setText(email);
		// Stores the saved login with an empty password before the reset begins.
		loginController.storeLoginData(email, "");
		OnGetSmsCode onGetSmsCode = new OnGetSmsCode();

		AlertDialog dialog = new AlertDialog.Builder(MainApplication.getCurrentActivity())
				.setView(mainView)
				.setCustomTitle(titleView)
				.setPositiveButton(Utils.getString(R.string.txt_yes), null)
				.setNegativeButton(Utils.getString(R.string.txt_cancel), (dialogInterface, whichButton) -> dialogInterface.cancel())
				.create();

		dialog.setCanceledOnTouchOutside(false);
		// The positive button is reached through dialog.getButton only after the dialog is shown,
		// so its listener is attached here.
		dialog.setOnShowListener(dialogInterface -> {
			final Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

			// first press requests the SMS code, the next one restores the password
			b.setOnClickListener(view -> {
				if (!onGetSmsCode.isReadyToRestore)
					onGetSmsCode.onPhone(mainView, dialog);
				else onGetSmsCode.onRestore();
			});
		});

		dialog.show();
		// Sends a logout request right after the dialog appears.
		new TypedRequests.UserLogout().make();
		// keep the soft keyboard shown
		dialog.getWindow().setSoftInputMode(5);
	}

	/**
	 * Writes only when the current activity is an ActivityLoginUser that is not finishing; each
	 * field is null-checked and skipped if missing.
	 */
	private static void setPasswordAndLoginToActivity(String phone, String pwd)
	{
		Activity currentActivity =  MainApplication.getCurrentActivity();
		if (currentActivity != null && currentActivity instanceof ActivityLoginUser)
		{
			ActivityLoginUser activityLoginUser = (ActivityLoginUser) currentActivity;
			if (!activityLoginUser.isFinishing())
			{
				if (activityLoginUser.etPassword != null)
				    activityLoginUser.etPassword.setText(pwd);

				if (activityLoginUser.etLogin != null)
				    activityLoginUser.etLogin.setText(phone);
			}
		}

	}
}
