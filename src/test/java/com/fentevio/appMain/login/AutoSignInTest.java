/*
 * Tests sign-in at launch after the backend connection drops and comes back. restartBackend stops
 * the server and waits until the login controller reports no API connection. It then applies the
 * given change to the server state, restarts the server and forgets the activities started so far,
 * so each test sees only what launch() starts. A session the server still knows leads to exactly
 * one login request and no sign-in screen. A session and user the server has dropped lead to the
 * sign-in screen with an empty cookie.
 */
package com.fentevio.appMain.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.application.MainApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AutoSignInTest extends AppTest {

    @Test
    public void aStoredSessionSignsTheUserInWhenTheAppOpensAgain() throws Exception {
        long ann = signIn("70000000001", "secret1", "Ann Lee");
        restartBackend(() -> { });

        launch();

        waitUntil("the automatic sign-in", () -> MainApplication.loginController().isConnectedToApi());
        assertEquals(1, server.requests("user:login").size());
        assertEquals(String.valueOf(ann), MainApplication.loginController().getOurUserId());
        Intent intent;
        // Drains every activity started since forgetStarted and fails if any of them is the
        // sign-in screen.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            assertFalse(ActivityLoginUserFlavors.class.getName().equals(intent.getComponent().getClassName()));
    }

    @Test
    public void aSessionAndUserTheServerNoLongerKnowsOpenTheSignInScreen() throws Exception {
        long ann = signIn("70000000001", "secret1", "Ann Lee");
        // the backend restarts without them, and the app starts again with an empty database
        restartBackend(() -> {
            synchronized (server.state()) {
                server.state().sessions.clear();
                server.state().users.remove(ann);
            }
        });
        MainApplication.realmInstance().cleanUpTables();

        launch();

        started(ActivityLoginUserFlavors.class);
        assertEquals("", MainApplication.loginController().getCookie());
    }

    /** The connection drops and comes back: the app keeps its cookie, not its login. */
    private void restartBackend(Runnable whileStopped) throws Exception {
        server.stop();
        waitUntil("the lost login", () -> !MainApplication.loginController().isConnectedToApi());
        whileStopped.run();
        server.start();
        forgetStarted();
    }
}
