package com.fentevio.appMain.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.application.PreviewActivity;
import com.fentevio.appMain.login.ActivityLoginUserFlavors;
import com.fentevio.appMain.profile.UsersProfileActivityFlavors;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

public class HelpTabActivityTest extends AppTest {

    /** The view showing exactly this text, shown or not (a closed drawer's rows are hidden). */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void supportShowsTheSystemUserWhoseButtonOpensTheHelpPage() {
        signIn("70000000001", "secret1", "Ann Lee");
        Activity home = launch();
        String help = Utils.getString(R.string.txt_panel_help);
        waitUntil("the left panel", () -> withText(home.getWindow().getDecorView(), help) != null);

        withText(home.getWindow().getDecorView(), help).performClick();
        UsersProfileActivityFlavors support = next(UsersProfileActivityFlavors.class);
        assertEquals(String.valueOf(BackendServer.SYSTEM_USER_ID), support.getIntent().getStringExtra("user_id"));
        waitUntil("the help button", () -> support.findViewById(R.id.buyBtn) != null && support.findViewById(R.id.buyBtn).isShown());
        support.findViewById(R.id.buyBtn).performClick();

        HelpTabActivity page = next(HelpTabActivity.class);
        assertEquals(HelpTabActivity.HELP, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
        waitUntil("the help page with the backend's address", () -> visibleTexts(page).contains("help@localhost"));
    }

    @Test
    public void aGuestBackAtTheHomeScreenGetsTheTutorialUntilConfirmed() {
        launch();
        next(PreviewActivity.class);
        next(ActivityLoginUserFlavors.class).findViewById(R.id.tvGuest).performClick();
        next(MainTabActivity.class);
        idle(2500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        launch();
        waitUntil("the tutorial", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog tutorial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Utils.getString(R.string.txt_tutorial_greeting), shadowOf(tutorial).getTitle().toString());
        tutorial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ShadowAlertDialog.reset();
        launch();
        idle(2500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
