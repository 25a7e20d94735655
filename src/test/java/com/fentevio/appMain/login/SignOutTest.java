/*
 * Tests the ways a signed-in user ends up on the sign-in screen with cleared credentials: signing
 * out from the left panel and confirming, the server no longer knowing the session at launch, the
 * server expiring the user's sessions, and another device signing in with the same account. Most
 * tests start from signedInHome. It signs in, launches the app, waits for the home screen's track
 * request and forgets the activities started until then, so started() later finds only the sign-in
 * screen that the event opened.
 */
package com.fentevio.appMain.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.OtherDevice;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignOutTest extends AppTest {

    @Test
    public void theLeftPanelsSignOutOpensTheSignInScreen() {
        Activity home = signedInHome();

        ListView panel = home.findViewById(R.id.left_drawer);
        String signOut = home.getString(R.string.txt_panel_logout);
        // Each panel row is built from the adapter and clicked if its text is the sign-out label.
        // The confirmation dialog that this opens is then accepted with its positive button.
        for (int i = 0; i < panel.getAdapter().getCount(); i++) {
            View row = panel.getAdapter().getView(i, null, panel);
            if (row instanceof TextView && signOut.contentEquals(((TextView) row).getText()))
                row.performClick();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        started(ActivityLoginUserFlavors.class);
        assertEquals("", MainApplication.loginController().getCookie());
        assertEquals("", MainApplication.loginController().getOurUserId());
    }

    @Test
    public void anUnauthorizedAnswerDropsTheSession() {
        signIn("70000000001", "secret1", "Ann Lee");
        synchronized (server.state()) {
            // With every session gone, the stored cookie is unknown to the server, so the next
            // launch gets the unauthorized answer the test is named for.
            server.state().sessions.clear();
        }

        launch();

        started(ActivityLoginUserFlavors.class);
        assertEquals("", MainApplication.loginController().getCookie());
    }

    @Test
    public void aNewSessionFromTheServerDropsTheSession() {
        signedInHome();

        server.expireSessions(Long.parseLong(MainApplication.loginController().getOurUserId()));

        started(ActivityLoginUserFlavors.class);
        assertEquals("", MainApplication.loginController().getCookie());
    }

    @Test
    public void aSignInOnAnotherGadgetIsShownAndLeadsToTheSignInScreen() {
        signedInHome();

        // Signing in from a second device with the same phone and password should show the
        // second-login message on this one. The device is closed in finally so that its connection
        // does not outlive the test.
        OtherDevice otherGadget = new OtherDevice("70000000001", "secret1");
        try {
            waitUntil("the second login message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_second_login),
                    shadowOf(message).getMessage().toString());
            message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            started(ActivityLoginUserFlavors.class);
            assertEquals("", MainApplication.loginController().getCookie());
        } finally {
            otherGadget.close();
        }
    }

    /** Ann signed in, on the home screen the launcher opens; activities started so far are forgotten. */
    private Activity signedInHome() {
        signIn("70000000001", "secret1", "Ann Lee");
        Activity home = launch();
        waitUntil("the home screen's requests", () -> server.lastRequest("user:track") != null);
        forgetStarted();
        return home;
    }
}
