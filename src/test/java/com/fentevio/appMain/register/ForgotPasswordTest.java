/*
 * Robolectric tests of password recovery through the restore dialog on the sign-in screen. One
 * dialog serves every step: the phone is entered and confirmed, then the code and new-password
 * fields appear and the same positive button submits them. A successful reset must log out, return
 * to sign-in and allow signing in; an unknown phone must only produce a toast.
 */
package com.fentevio.appMain.register;

import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.login.ActivityLoginUserFlavors;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordTest extends AppTest {

    @Test
    public void aUserSetsANewPasswordWithTheSmsCodeAndSignsInWithIt() {
        server.addUser("70000000001", "secret1", "Ann Lee");
        AlertDialog restore = restoreDialog();

        ((EditText) restore.findViewById(R.id.emailField)).setText("70000000001");
        restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The code is fetched from the server only after the fields appear, once the dialog's
        // first submit has reached the server.
        waitUntil("the new password fields", () -> restore.findViewById(R.id.passwordField).getVisibility() == View.VISIBLE);
        ((EditText) restore.findViewById(R.id.passwordCode)).setText(server.smsCode("70000000001"));
        ((EditText) restore.findViewById(R.id.passwordField)).setText("secret2");
        ((EditText) restore.findViewById(R.id.passwordConfirmField)).setText("secret2");
        // Started activities are forgotten just before the submit, so next() below returns the
        // sign-in screen that this submit opens.
        forgetStarted();
        restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ActivityLoginUserFlavors signIn = next(ActivityLoginUserFlavors.class);
        assertNotNull(server.lastRequest("user:logout"));
        // The login button is pressed without typing anything, so reaching MainTabActivity shows
        // that the screen was prefilled with working credentials.
        signIn.findViewById(R.id.btnLogin).performClick();
        started(MainTabActivity.class);
    }

    @Test
    public void anUnknownPhoneIsReported() {
        AlertDialog restore = restoreDialog();

        ((EditText) restore.findViewById(R.id.emailField)).setText("70000000002");
        restore.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the unknown phone toast", () -> RuntimeEnvironment.getApplication()
                .getString(R.string.txt_email_not_found).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The restore dialog of the sign-in screen a new user gets from the launcher. */
    private AlertDialog restoreDialog() {
        signInScreen().findViewById(R.id.tvForgotPassword).performClick();
        // Without this pause the dialog's buttons are not yet set up for the caller to click.
        idle(200); // the dialog sets its buttons up once shown
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
