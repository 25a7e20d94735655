/*
 * Robolectric tests of registration by phone. Saving the form brings up an SMS code input with a
 * countdown. The tests force that countdown to run out through runOut, read the expected code from
 * the test server, and check the stored user's confirmed flag through the locked registered
 * helper. A number typed with a leading 8 is expected to be stored under its 7 form, PHONE.
 */
package com.fentevio.appMain.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.login.ActivityLoginUserFlavors;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

public class RegistrationTest extends AppTest {

    private static final String PHONE = "79000000009";
    /** PHONE as typed with a leading 8 */
    private static final String TYPED_WITH_8 = "89000000009";

    @Test
    public void aNewUserRegistersConfirmsTheSmsCodeAndSignsInToTheTutorial() {
        signInScreen().findViewById(R.id.tvNewAccount).performClick();
        ProfileRegisterFlavors register = next(ProfileRegisterFlavors.class);

        fillIn(register, "Bob Stone", TYPED_WITH_8, "secret9");
        register.findViewById(R.id.btnSave).performClick();
        waitUntil("the code input", () -> register.findViewById(R.id.btnConfirmSms).getVisibility() == View.VISIBLE);
        ((EditText) register.findViewById(R.id.etRegisterConfirmsSms)).setText(server.smsCode(PHONE));
        forgetStarted();
        register.findViewById(R.id.btnConfirmSms).performClick();

        ActivityLoginUserFlavors signIn = next(ActivityLoginUserFlavors.class);
        // The sign-in screen must come up holding the converted phone and the new password, after
        // exactly one register request.
        assertEquals(PHONE, signIn.etLogin.getText().toString());
        assertEquals("secret9", signIn.etPassword.getText().toString());
        assertEquals(1, server.requests("user:register").size());
        assertTrue(registered().confirmed);

        // the first home visit shows the tutorial; returning via HOME shows none
        signIn.findViewById(R.id.btnLogin).performClick();
        next(MainTabActivity.class);
        waitUntil("the tutorial", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog tutorial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(signIn.getString(R.string.txt_tutorial_greeting), shadowOf(tutorial).getTitle().toString());
        // The tutorial is cancelled and the dialog shadow reset, so a null latest dialog after a
        // second home visit and 2.5 s idle means no tutorial appeared again.
        tutorial.cancel();
        ShadowAlertDialog.reset();
        ActivityLauncher.constructHomeActivity();
        next(MainTabActivity.class);
        idle(2500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theCodeIsFilledInAfterTheThirdWait() {
        ProfileRegisterFlavors register = registerScreen();
        fillIn(register, "Bob Stone", TYPED_WITH_8, "secret9");
        register.findViewById(R.id.btnSave).performClick();
        waitUntil("the code input", () -> register.findViewById(R.id.btnConfirmSms).getVisibility() == View.VISIBLE);

        for (int wait = 1; wait <= 2; wait++) {
            // runOut sits inside the condition, so the count is zeroed on every poll until the
            // offer shows.
            waitUntil("the offer to register again", () -> runOut(register)
                    && register.findViewById(R.id.checkNumberLayout).getVisibility() == View.VISIBLE);
            register.findViewById(R.id.registerAgainBtn).performClick();
            // The count is copied into an effectively final local because the lambda cannot
            // capture the changing loop variable.
            int sent = wait + 1;
            waitUntil("the code input again", () -> server.requests("user:register").size() == sent
                    && register.findViewById(R.id.checkNumberLayout).getVisibility() == View.GONE);
        }

        waitUntil("the found code", () -> runOut(register) && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(server.smsCode(PHONE), ((EditText) register.findViewById(R.id.etRegisterConfirmsSms)).getText().toString());
        found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the confirmation", () -> server.lastRequest("user:sms_validation") != null && registered().confirmed);
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        ProfileRegisterFlavors register = registerScreen();
        fillIn(register, "Bob Stone", PHONE, "secret9");
        register.findViewById(R.id.btnSave).performClick();
        waitUntil("the code input", () -> register.findViewById(R.id.btnConfirmSms).getVisibility() == View.VISIBLE);
        TextView counter = register.findViewById(R.id.timeCounter);
        // Waiting until the counter leaves 00:00 makes the value read next the first one shown,
        // which must be 00:50.
        waitUntil("the countdown", () -> !"00:00".contentEquals(counter.getText()));
        assertEquals("00:50", counter.getText().toString());
        // Picks a code that differs from the real one: 1001 if the real code is 1000, otherwise
        // 1000.
        String wrong = server.smsCode(PHONE).equals("1000") ? "1001" : "1000";
        ((EditText) register.findViewById(R.id.etRegisterConfirmsSms)).setText(wrong);

        register.findViewById(R.id.btnConfirmSms).performClick();

        waitUntil("the wrong code toast", () -> RuntimeEnvironment.getApplication()
                .getString(R.string.txt_wrong_validation_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(registered().confirmed);
    }

    @Test
    public void aTakenNameIsReplacedByTheServersSuggestion() {
        // An existing user named Bob Stone makes the name taken. The form must end up holding the
        // server's suggestion "Bob Stone 2" and show the taken-name toast.
        server.addUser("70000000001", "secret1", "Bob Stone");
        ProfileRegisterFlavors register = registerScreen();
        fillIn(register, "Bob Stone", PHONE, "secret9");

        register.findViewById(R.id.btnSave).performClick();

        waitUntil("the taken name toast", () -> RuntimeEnvironment.getApplication()
                .getString(R.string.txt_someone_taken).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Bob Stone 2", register.etName.getText().toString());
    }

    /** The code's countdown runs out at its next tick (it counts down once a second); true. */
    private static boolean runOut(ProfileRegister register) {
        // Returns true so it can sit inside a waitUntil condition, zeroing the count on every
        // poll.
        register.timerCount = 0;
        return true;
    }

    /** The registration screen as the sign-in screen opens it. */
    private static ProfileRegisterFlavors registerScreen() {
        // Started with a plain intent straight to ProfileRegisterFlavors, skipping the sign-in
        // screen.
        return (ProfileRegisterFlavors) start(new Intent(RuntimeEnvironment.getApplication(), ProfileRegisterFlavors.class));
    }

    private static void fillIn(Activity register, String name, String phone, String password) {
        ((EditText) register.findViewById(R.id.etFullName)).setText(name);
        ((EditText) register.findViewById(R.id.etEmail)).setText(phone);
        ((EditText) register.findViewById(R.id.etPassword)).setText(password);
    }

    /**
     * Looks up the stored user by the converted PHONE under the state lock, whichever form of the
     * number was typed.
     */
    private State.User registered() {
        synchronized (server.state()) {
            return server.state().userByPhone(PHONE);
        }
    }
}
