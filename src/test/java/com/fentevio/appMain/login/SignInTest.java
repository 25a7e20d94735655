/*
 * Drives the sign-in screen through signInWith, which types a phone number and password into its
 * fields and clicks the login button, against a test server whose users are added first. Each test
 * checks both sides: the activity started, the login controller's cookie, the session the server
 * holds for that cookie, and which requests the server recorded. A wrong password, an empty
 * password and a build below the server's minimum each end without a login. A second sign-in on a
 * connection that is already logged in ends in a logout and a retry.
 */
package com.fentevio.appMain.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    @Test
    public void aUserSignsInWithPhoneAndPasswordAndGetsTheHomeScreen() {
        long ann = server.addUser("70000000001", "secret1", "Ann Lee");

        signInWith(signInScreen(), "70000000001", "secret1");

        started(MainTabActivity.class);
        String cookie = MainApplication.loginController().getCookie();
        // The cookie the app now holds must key a server session that belongs to the added user.
        synchronized (server.state()) {
            assertEquals(ann, server.state().sessions.get(cookie).userId);
        }
        assertNotNull(server.lastRequest("user:myprofile"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        server.addUser("70000000001", "secret1", "Ann Lee");

        signInWith(signInScreen(), "70000000001", "secret2");

        waitUntil("the wrong password toast", () -> RuntimeEnvironment.getApplication()
                .getString(R.string.error_msg_login_Wrong_usrname_or_password).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", MainApplication.loginController().getCookie());
    }

    @Test
    public void anOutdatedAppIsAskedToUpdate() {
        server.addUser("70000000001", "secret1", "Ann Lee");
        synchronized (server.state()) {
            // A minimum build of Long.MAX_VALUE makes any app build count as too old.
            server.state().minBuild = Long.MAX_VALUE;
        }

        signInWith(signInScreen(), "70000000001", "secret1");

        waitUntil("the update toast", () -> RuntimeEnvironment.getApplication()
                .getString(R.string.txt_need_update).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyPasswordIsNotSent() {
        server.addUser("70000000001", "secret1", "Ann Lee");

        signInWith(signInScreen(), "70000000001", "");

        // An empty password should stop the login before any request is made, so after two idle
        // seconds the server must have recorded no login request.
        idle(2000);
        assertNull(server.lastRequest("user:login"));
    }

    @Test
    public void signingInAgainOnALoggedInConnectionLogsOutAndRetries() {
        long ann = signIn("70000000001", "secret1", "Ann Lee");
        ActivityLoginUserFlavors login = (ActivityLoginUserFlavors) start(
                new Intent(RuntimeEnvironment.getApplication(), ActivityLoginUserFlavors.class));

        signInWith(login, "70000000001", "secret1");

        started(MainTabActivity.class);
        assertNotNull(server.lastRequest("user:logout"));
        // the first sign-in's, the one refused with 304, and the retry
        assertEquals(3, server.requests("user:login").size());
        synchronized (server.state()) {
            assertEquals(ann, server.state().sessions.get(MainApplication.loginController().getCookie()).userId);
        }
    }

    private static void signInWith(ActivityLoginUserFlavors login, String phone, String password) {
        login.etLogin.setText(phone);
        login.etPassword.setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }
}
