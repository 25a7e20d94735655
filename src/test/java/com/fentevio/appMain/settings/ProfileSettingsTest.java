/*
 * Tests the profile settings screen opened from the home screen's settings button. One test edits
 * region, country, language, birthday, gender, follower approval, GPS incognito, video sharing and
 * password, saves, and checks each field on the server's account. Others check that mismatched
 * passwords send no user:edit, and that a bot account's mode is shown without being sent again
 * while switching it sends user:set_botmode. A last test checks that an image picked from the
 * gallery is uploaded as the avatar. openSettings waits for the email field to be filled before
 * returning, so the profile is loaded before any edit.
 */
package com.fentevio.appMain.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;
import com.sangcomz.fishbun.PickerActivity;
import com.sangcomz.fishbun.define.Define;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.State;

public class ProfileSettingsTest extends AppTest {

    /** The settings screen as a user opens it: the settings button of the home screen's top bar. */
    private SettingsTabActivity openSettings() {
        Activity home = launch();
        // The top bar appears after launch, so the test waits for its button.
        waitUntil("the home screen's top bar", () -> home.findViewById(R.id.btn_settings) != null);
        home.findViewById(R.id.btn_settings).performClick();
        SettingsTabActivity settings = next(SettingsTabActivity.class);
        // A non-empty email field shows the profile data has reached the screen.
        waitUntil("the profile fields filled", () -> !((android.widget.TextView) settings.findViewById(R.id.etEmail)).getText().toString().isEmpty());
        return settings;
    }

    /** Picks the entry the spinner shows with this text. */
    private static void choose(Spinner spinner, String text) {
        // Checks every item and selects the one that matches; with no match the selection stays as
        // it was, and with duplicates the last match wins.
        for (int i = 0; i < spinner.getCount(); i++)
            if (text.equals(spinner.getItemAtPosition(i)))
                spinner.setSelection(i);
    }

    @Test
    public void theProfileFieldsAreSavedWithUserEdit() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        SettingsTabActivity settings = openSettings();

        ((EditText) settings.findViewById(R.id.regionField)).setText("North");
        // Country and language are picked by their shown names and arrive as codes, Germany as DE
        // and French as fr.
        choose(settings.findViewById(R.id.countryField), "Germany");
        choose(settings.findViewById(R.id.languageField), "French");
        settings.findViewById(R.id.birthdayField).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based here, so 4 is May, and the server stores the date as 07/05/1990,
        // day first.
        birthday.updateDate(1990, 4, 7);
        birthday.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Lets the picked date reach the field before the other edits.
        idle(200);
        ((RadioButton) settings.findViewById(R.id.radioMale)).setChecked(true);
        // Clicking this row turns on approval of followers, which the server then stores as
        // followApprove.
        settings.findViewById(R.id.groupForFollower).performClick();
        settings.findViewById(R.id.gpsIncognito).performClick();
        ((RadioButton) settings.findViewById(R.id.sharePrivate)).setChecked(true);
        ((EditText) settings.findViewById(R.id.etPassword)).setText("secret2");
        ((EditText) settings.findViewById(R.id.etConfirmPassword)).setText("secret2");
        // Saving sends the edits, and the toast marks that the save went through.
        settings.findViewById(R.id.btnSave).performClick();

        waitUntil("the saved toast", () -> Utils.getString(R.string.txt_settings_changed).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            State.User user = server.state().users.get(me);
            assertEquals("North", user.region);
            assertEquals("DE", user.country);
            assertEquals("fr", user.language);
            assertEquals("07/05/1990", user.birthday);
            assertTrue(user.followApprove);
            assertEquals("male", user.gender);
            assertTrue(user.gpsIncognito);
            // The private sharing choice is stored as permission 2.
            assertEquals(2, user.defaultVideoPermission);
            assertEquals("secret2", user.password);
        }
    }

    @Test
    public void passwordsThatDifferAreNotSent() {
        signIn("70000000001", "secret1", "Ann Lee");
        SettingsTabActivity settings = openSettings();

        ((EditText) settings.findViewById(R.id.etPassword)).setText("secret2");
        ((EditText) settings.findViewById(R.id.etConfirmPassword)).setText("secret3");
        settings.findViewById(R.id.btnSave).performClick();

        // Gives any request time to go out before checking that none did.
        idle(500);
        assertEquals(Utils.getString(R.string.txt_same_passwords), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("user:edit"));
    }

    @Test
    public void aBotOpensTheScreenWithoutAModeChangeAndSwitchesToReporter() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        synchronized (server.state()) {
            State.User bot = server.state().users.get(me);
            // The account becomes a bot, with user type 2, before the screen opens.
            bot.botMode = ProfileSettings.BOT_MODE;
            bot.userType = 2;
        }
        SettingsTabActivity settings = openSettings();
        waitUntil("the bot mode shown", () -> ((RadioButton) settings.findViewById(R.id.rbImBot)).isChecked());
        // Gives any mode request time to be sent, since opening the screen must not send one.
        idle(500);
        assertNull(server.lastRequest("user:set_botmode"));

        RadioButton reporter = null;
        android.widget.RadioGroup group = settings.findViewById(R.id.rgBotMode);
        // The reporter button is taken as the group's child that is not the bot button, and with
        // more children the last such one would be taken.
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i).getId() != R.id.rbImBot)
                reporter = (RadioButton) group.getChildAt(i);
        reporter.performClick();

        waitUntil("the mode sent", () -> server.lastRequest("user:set_botmode") != null);
        // Reporter is sent as mode 1 and stored on the account as 1.
        assertEquals(1, server.lastRequest("user:set_botmode").get("mode").asInt());
        synchronized (server.state()) {
            assertEquals(1, server.state().users.get(me).botMode);
        }
    }

    @Test
    public void anAvatarFromTheGalleryIsUploaded() throws Exception {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        SettingsTabActivity settings = openSettings();

        settings.findViewById(R.id.profileImage).performClick();
        // The gallery entry of the chooser dialog starts the picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.selectFromGalery).performClick();

        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        // Writes a 40x40 PNG file to hand back as the picked image.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // Hands the path back as the picker does, in a string list under Define.INTENT_PATH.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Define.INTENT_PATH, paths));

        // The upload happens asynchronously, so the test waits until the account has a photo.
        waitUntil("the avatar on the server", () -> {
            synchronized (server.state()) {
                return server.state().users.get(me).photo != null;
            }
        });
        // Picking an avatar leaves the settings screen open.
        assertFalse(settings.isFinishing());
    }
}
