/*
 * Starts the app from its launcher. A new user goes from MainTabActivity to PreviewActivity and
 * then the sign-in screen, while the app asks for the settings and the server time. A signed-in
 * user sees their own video on the first tab.
 */
package com.fentevio.appMain.activityLauncher;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.application.PreviewActivity;
import com.fentevio.appMain.login.ActivityLoginUserFlavors;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void aNewUserGetsTheSettingsAndTheSignInScreen() {
        Activity home = launch();
        assertTrue(home instanceof MainTabActivity);

        next(PreviewActivity.class);
        next(ActivityLoginUserFlavors.class);

        // The test waits for both requests instead of checking them at once, so they may arrive
        // after the screens have opened.
        waitUntil("the settings and the server's time asked",
                () -> server.lastRequest("user:settings") != null && server.lastRequest("time:get") != null);
    }

    @Test
    public void aSignedInUserSeesTheFirstTabsVideos() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        server.addVideo(me, "Harbour at dawn", 59.93, 30.33);

        Activity home = launch();

        waitUntil("the video on the first tab", () -> visibleTexts(home).contains("Harbour at dawn"));
    }
}
