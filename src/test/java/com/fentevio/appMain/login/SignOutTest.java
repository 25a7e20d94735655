package com.fentevio.appMain.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio30.R;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

public class SignOutTest extends AppTest {

    @Test
    public void theLeftPanelsSignOutOpensTheSignInScreen() {
        Activity home = signedInHome();

        ListView panel = home.findViewById(R.id.left_drawer);
        String signOut = home.getString(R.string.txt_panel_logout);
        for (int i = 0; i < panel.getAdapter().getCount(); i++) {
            View row = panel.getAdapter().getView(i, null, panel);
            if (row instanceof TextView && signOut.contentEquals(((TextView) row).getText()))
                row.performClick();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the sign-in screen", () -> started(ActivityLoginUserFlavors.class));
        assertEquals("", MainApplication.loginController().getCookie());
    }

    @Test
    public void anUnauthorizedAnswerDropsTheSession() {
        signIn("70000000001", "secret1", "Ann Lee");
        synchronized (server.state()) {
            server.state().sessions.clear();
        }

        launch();

        waitUntil("the sign-in screen", () -> started(ActivityLoginUserFlavors.class));
        assertEquals("", MainApplication.loginController().getCookie());
    }

    @Test
    public void aNewSessionFromTheServerDropsTheSession() {
        signedInHome();

        server.expireSessions(Long.parseLong(MainApplication.loginController().getOurUserId()));

        waitUntil("the sign-in screen", () -> started(ActivityLoginUserFlavors.class));
        assertEquals("", MainApplication.loginController().getCookie());
    }

    @Test
    public void aSignInOnAnotherGadgetIsShownAndLeadsToTheSignInScreen() throws Exception {
        signedInHome();

        WebSocketClient otherGadget = signInElsewhere("70000000001", "secret1");
        try {
            waitUntil("the second login message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_second_login),
                    shadowOf(message).getMessage().toString());
            message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            waitUntil("the sign-in screen", () -> started(ActivityLoginUserFlavors.class));
        } finally {
            otherGadget.close();
        }
    }

    /** Ann signed in, on the home screen the launcher opens; activities started so far are forgotten. */
    private Activity signedInHome() {
        signIn("70000000001", "secret1", "Ann Lee");
        Activity home = launch();
        waitUntil("the home screen's requests", () -> server.lastRequest("user:track") != null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** Another gadget's websocket, signed in as the user. */
    private static WebSocketClient signInElsewhere(String phone, String password) throws Exception {
        CountDownLatch answered = new CountDownLatch(1);
        WebSocketClient other = new WebSocketClient(new URI("ws://" + BackendServer.HOST + ":" + BackendServer.WS_PORT + "/ws")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                send("{\"method\":\"user:login\",\"reqid\":1,\"data\":{\"login\":\"" + phone + "\",\"pass\":\""
                        + password + "\"}}");
            }

            @Override
            public void onMessage(String message) {
                answered.countDown();
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        assertTrue(other.connectBlocking(10, TimeUnit.SECONDS));
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        return other;
    }

    /** Whether the app has started an activity of this class since the last look. */
    private static boolean started(Class<?> activityClass) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (activityClass.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()))
                return true;
        return false;
    }
}
