package com.fentevio.appMain.activityLauncher;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.application.PreviewActivity;
import com.fentevio.appMain.chat.ChatsListActivity;
import com.fentevio.appMain.login.ActivityLoginUserFlavors;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class GuestModeTest extends AppTest {

    @Test
    public void aGuestBrowsesWithoutAnAccountAndMustSignInForChats() {
        server.addUser("70000000001", "secret1", "Ann Lee");
        launch();
        next(PreviewActivity.class);
        ActivityLoginUserFlavors login = next(ActivityLoginUserFlavors.class);
        forgetStarted();

        login.findViewById(R.id.tvGuest).performClick();
        Activity home = start(awaitStarted(MainTabActivity.class));
        home.findViewById(R.id.btn_chat).performClick();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertNull(server.lastRequest("user:login"));
        forgetStarted();
        warning.findViewById(R.id.btnSignUp).performClick();
        ActivityLoginUserFlavors signIn = (ActivityLoginUserFlavors) start(awaitStarted(ActivityLoginUserFlavors.class));

        // signed in, the same button opens the chats
        signIn.etLogin.setText("70000000001");
        signIn.etPassword.setText("secret1");
        signIn.findViewById(R.id.btnLogin).performClick();
        Activity signedInHome = start(awaitStarted(MainTabActivity.class));
        forgetStarted();
        signedInHome.findViewById(R.id.btn_chat).performClick();
        awaitStarted(ChatsListActivity.class);
    }

    private static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The next activity of this class the app starts; others started meanwhile are passed over. */
    private static Intent awaitStarted(Class<? extends Activity> activityClass) {
        Intent[] found = new Intent[1];
        waitUntil("a started " + activityClass.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (activityClass.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            return false;
        });
        return found[0];
    }
}
