/*
 * Covers two help features reached from the home screen. The left panel's help item opens the
 * system user's profile, and that profile's button opens the help tab. A guest who returns to the
 * home screen gets a tutorial dialog until they confirm it.
 */
package com.fentevio.appMain.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.profile.UsersProfileActivityFlavors;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

public class HelpTabActivityTest extends AppTest {

    @Test
    public void supportShowsTheSystemUserWhoseButtonOpensTheHelpPage() {
        signIn("70000000001", "secret1", "Ann Lee");
        Activity home = launch();
        String help = Utils.getString(R.string.txt_panel_help);
        // find looks through the whole window's view tree for the panel's help text. The wait
        // covers the panel being filled after launch.
        waitUntil("the left panel", () -> find(home.getWindow().getDecorView(), help, true) != null);

        find(home.getWindow().getDecorView(), help, true).performClick();
        UsersProfileActivityFlavors support = next(UsersProfileActivityFlavors.class);
        assertEquals(String.valueOf(BackendServer.SYSTEM_USER_ID), support.getIntent().getStringExtra("user_id"));
        // The button is awaited both to exist and to be shown, because it can be in the tree
        // before the profile has loaded.
        waitUntil("the help button", () -> support.findViewById(R.id.buyBtn) != null && support.findViewById(R.id.buyBtn).isShown());
        support.findViewById(R.id.buyBtn).performClick();

        HelpTabActivity page = next(HelpTabActivity.class);
        // The help screen must open on the HELP page of its pager.
        assertEquals(HelpTabActivity.HELP, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
        // The page text comes from the backend, so the test waits for a string that only the
        // backend serves.
        waitUntil("the help page with the backend's address", () -> visibleTexts(page).contains("help@localhost"));
    }

    @Test
    public void aGuestBackAtTheHomeScreenGetsTheTutorialUntilConfirmed() {
        signInScreen().findViewById(R.id.tvGuest).performClick();
        next(MainTabActivity.class);
        // Right after choosing to continue as a guest, the first home screen shows no tutorial.
        idle(2500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Launching again is the return to the home screen that brings up the tutorial.
        launch();
        waitUntil("the tutorial", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog tutorial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Utils.getString(R.string.txt_tutorial_greeting), shadowOf(tutorial).getTitle().toString());
        tutorial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The reset keeps the earlier dialog from counting. A null after the third launch then
        // means that the confirmed tutorial was not shown again.
        ShadowAlertDialog.reset();
        launch();
        idle(2500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
