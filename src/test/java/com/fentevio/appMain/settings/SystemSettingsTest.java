/*
 * Robolectric tests of the settings screen's system tab, reached from the home screen's top bar
 * and run against a test server whose recorded requests and user state are checked. Most tests
 * sign in, open the tab with openSystemSettings, tap a control, then wait for a toast, a view
 * change or a change in server state. Account deletion goes through deleteWithPassword, which
 * types into the password dialog's text field, found by editTextIn, and confirms. Server state is
 * read inside a block synchronized on server.state().
 */
package com.fentevio.appMain.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.utils.GetCompilationTime;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SystemSettingsTest extends AppTest {

    /** The settings screen from the home screen's top bar, on its system tab. */
    private SettingsTabActivity openSystemSettings(Activity home) {
        // The button may not exist until the home screen has laid out its top bar, so clicking
        // before this wait could hit a null view.
        waitUntil("the home screen's top bar", () -> home.findViewById(R.id.btn_settings) != null);
        home.findViewById(R.id.btn_settings).performClick();
        // Takes the settings activity that the click started.
        SettingsTabActivity settings = next(SettingsTabActivity.class);
        // The delete control exists only once the system tab is shown, so its presence marks the
        // tab as ready.
        waitUntil("the system tab", () -> settings.findViewById(R.id.deleteProfile) != null);
        return settings;
    }

    /**
     * Depth-first search that returns the first EditText in tree order, or null when the tree has
     * none. A view that is itself an EditText is returned before any children are searched.
     */
    private static EditText editTextIn(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Needs the delete click to show an AlertDialog that holds an EditText; if it does not,
     * editTextIn returns null and setText throws.
     */
    private static void deleteWithPassword(SettingsTabActivity settings, String password) {
        settings.findViewById(R.id.deleteProfile).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        editTextIn(dialog.getWindow().getDecorView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theAccountIsDeletedWithItsPassword() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        SettingsTabActivity settings = openSystemSettings(launch());

        deleteWithPassword(settings, "secret1");

        waitUntil("the deleted toast", () -> Utils.getString(R.string.txt_account_deleted).equals(ShadowToast.getTextOfLatestToast()));
        // Checks that the typed password is the one sent with the delete request.
        assertEquals("secret1", server.lastRequest("user:delete").get("password").asText());
        // The server's user records are read under the same lock the tests use when they change
        // them.
        synchronized (server.state()) {
            assertTrue(server.state().users.get(me).deleted);
        }
    }

    @Test
    public void aWrongPasswordKeepsTheAccount() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        SettingsTabActivity settings = openSystemSettings(launch());

        deleteWithPassword(settings, "guess");

        // The wrong-password toast is the only sign the client shows; the check below confirms
        // that the server kept the account.
        waitUntil("the wrong password toast", () -> Utils.getString(R.string.txt_wrong_password).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            assertFalse(server.state().users.get(me).deleted);
        }
    }

    @Test
    public void aGuestGetsTheSignInDialogInsteadOfTheDeletion() {
        // Enters as a guest from the sign-in screen, so no user is signed in.
        signInScreen().findViewById(R.id.tvGuest).performClick();
        SettingsTabActivity settings = openSystemSettings(next(MainTabActivity.class));

        settings.findViewById(R.id.deleteProfile).performClick();

        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tvNoTLogIn);
        // The dialog shows its title in upper case, so the expected string is upper-cased before
        // comparing.
        assertEquals(Utils.getString(R.string.txt_you_not_logged).toUpperCase(), title.getText().toString());
        // Idles for 300 ms so that any delete request would have reached the server before the
        // check that none did.
        idle(300);
        assertNull(server.lastRequest("user:delete"));
    }

    @Test
    public void soundHoursAndWifiUploadAreSetAndResetToDefaults() throws Exception {
        signIn("70000000001", "secret1", "Ann Lee");
        SettingsTabActivity settings = openSystemSettings(launch());
        assertEquals(GetCompilationTime.GetAppCompilationTime(), ((TextView) settings.findViewById(R.id.versionTime)).getText().toString());
        // Without this non-empty check, the equality above would also pass when both strings are
        // empty.
        assertFalse(GetCompilationTime.GetAppCompilationTime().isEmpty());

        ((Spinner) settings.findViewById(R.id.spSoundNotify)).setSelection(SystemSettingsActivity.SOUND_NOTIFY_HOURS);
        ((CheckBox) settings.findViewById(R.id.cbVideoUpload)).performClick();
        // Choosing the hours mode makes this period line visible, and with no stored window it
        // shows the default hours 9:00 to 23:00.
        TextView period = settings.findViewById(R.id.tvAlarmPeriod);
        waitUntil("the hours shown", () -> period.getVisibility() == View.VISIBLE);
        assertEquals("From 9:00 till 23:00", period.getText().toString());

        settings.findViewById(R.id.defaultSettings).performClick();
        // The defaults button asks for confirmation first; only the positive button resets the
        // settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil("the hours hidden", () -> period.getVisibility() == View.GONE);
        // After the reset the spinner is back at position 0 and the upload box is unchecked. With
        // position 0, sound notifications are allowed again.
        assertEquals(0, ((Spinner) settings.findViewById(R.id.spSoundNotify)).getSelectedItemPosition());
        assertFalse(((CheckBox) settings.findViewById(R.id.cbVideoUpload)).isChecked());
        assertTrue(Utils.isSoundNotificationAllowed());
    }

    @Test
    public void compactModeRebuildsTheHomeScreen() {
        signIn("70000000001", "secret1", "Ann Lee");
        SettingsTabActivity settings = openSystemSettings(launch());
        TextView mode = settings.findViewById(R.id.compactModeText);
        String before = mode.getText().toString();

        // The mode label changes at once; the tap also starts a new home screen, which next() then
        // expects.
        settings.findViewById(R.id.compactMode).performClick();

        assertFalse(before.equals(mode.getText().toString()));
        next(MainTabActivity.class);
    }

    @Test
    public void aBoundFacebookIsUnbound() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        synchronized (server.state()) {
            // The Facebook binding is seeded before the screen opens, so the screen shows the
            // unbind text from its first load.
            server.state().users.get(me).social.put("facebook", "fb-token");
        }
        SettingsTabActivity settings = openSystemSettings(launch());
        TextView facebook = settings.findViewById(R.id.bindFacebookText);
        waitUntil("the unbind text", () -> Utils.getString(R.string.txt_unbind_facebook).equals(facebook.getText().toString()));

        settings.findViewById(R.id.bindFacebook).performClick();
        // Unbinding asks for confirmation; the positive button sends user:social_unbind.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil("the bind text", () -> Utils.getString(R.string.txt_bind_facebook).equals(facebook.getText().toString()));
        // The request must name the provider, and afterwards the server must hold no token for it.
        assertEquals("facebook", server.lastRequest("user:social_unbind").get("provider").asText());
        synchronized (server.state()) {
            assertNull(server.state().users.get(me).social.get("facebook"));
        }
    }
}
