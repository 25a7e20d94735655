/*
 * Checks guest mode. The guest link opens the home screen without any sign-in request, and the
 * chat button then shows a warning whose sign-up button leads back to the sign-in screen. After
 * signing in there, the same chat button opens ChatsListActivity.
 */
package com.fentevio.appMain.activityLauncher;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.chat.ChatsListActivity;
import com.fentevio.appMain.login.ActivityLoginUserFlavors;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GuestModeTest extends AppTest {

    @Test
    public void aGuestBrowsesWithoutAnAccountAndMustSignInForChats() {
        server.addUser("70000000001", "secret1", "Ann Lee");
        ActivityLoginUserFlavors login = signInScreen();

        login.findViewById(R.id.tvGuest).performClick();
        Activity home = next(MainTabActivity.class);
        home.findViewById(R.id.btn_chat).performClick();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        // No user:login request so far proves the home screen was reached as a guest.
        assertNull(server.lastRequest("user:login"));
        // Called before each click whose started activity is checked next, so earlier starts are
        // not the ones matched.
        forgetStarted();
        warning.findViewById(R.id.btnSignUp).performClick();
        ActivityLoginUserFlavors signIn = next(ActivityLoginUserFlavors.class);

        // signed in, the same button opens the chats
        signIn.etLogin.setText("70000000001");
        signIn.etPassword.setText("secret1");
        signIn.findViewById(R.id.btnLogin).performClick();
        Activity signedInHome = next(MainTabActivity.class);
        forgetStarted();
        signedInHome.findViewById(R.id.btn_chat).performClick();
        started(ChatsListActivity.class);
    }
}
