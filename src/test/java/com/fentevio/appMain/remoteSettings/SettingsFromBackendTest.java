/*
 * Tests that the settings the backend sends at start are stored and read back, and that a key
 * never stored reads as an empty string. It also checks that the server's clock offset is picked
 * up again when the home screen returns from the background. A last test checks that the listed
 * background images are downloaded whole and shown in turn. Settings, clock and downloads all
 * arrive from the test server asynchronously, so each check polls with waitUntil instead of
 * asserting at once.
 */
package com.fentevio.appMain.remoteSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.help.HelpTabActivity;
import com.fentevio.appMain.server.handlers.UserSettingsParser;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;

public class SettingsFromBackendTest extends AppTest {

    @Test
    public void theSettingsOfTheStartAreKeptForTheNextStart() {
        // Polls until load() returns the server's system user id, which shows the start-up
        // settings have been persisted.
        waitUntil("the settings stored", () -> String.valueOf(BackendServer.SYSTEM_USER_ID).equals(SettingsFromBackend.load().systemUserId));

        UserSettingsParser.ServerSettings stored = SettingsFromBackend.load();
        // load() reads the persisted copy and settingsFromServer is the in-memory copy, so this
        // checks that both hold the same id.
        assertEquals(stored.systemUserId, SettingsFromBackend.settingsFromServer.systemUserId);
        assertEquals("help@localhost", stored.helpEmail);
        // The settings are kept as strings, so the radius is compared as the text "5", not as a
        // number.
        assertEquals("5", stored.gpsIncognitoMaxRadius);
    }

    @Test
    public void aSettingNeverReceivedIsEmpty() {
        // Removes every key of the default preferences through one editor, so load() must build
        // its result from nothing stored.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext());
        SharedPreferences.Editor fresh = prefs.edit();
        for (String key : prefs.getAll().keySet())
            fresh.remove(key);
        // commit() writes synchronously, so the cleared state is visible to load() on the next
        // line.
        fresh.commit();

        // An absent key comes back as the empty string, not null.
        assertEquals("", SettingsFromBackend.load().systemUserId);
    }

    @Test
    public void theServersClockIsFollowedAfterTheAppComesBack() {
        // setup() runs the activity through create, start and resume, and the idle lets the first
        // settings request finish before the clock changes.
        ActivityController<MainTabActivity> home = Robolectric.buildActivity(MainTabActivity.class).setup();
        idle(1000);
        // The server state is changed while holding its lock, as everywhere else in these tests.
        synchronized (server.state()) {
            // From now on the server reports a time 3600 seconds, one hour, ahead of the local
            // clock.
            server.state().clockAhead = 3600;
        }

        // Pausing and stopping, then starting and resuming, takes the screen to the background and
        // back, and the test expects that return to fetch the server time again.
        home.pause().stop();
        home.start().resume();

        // getCurrentTimestamp is in seconds: with the local clock at 1,000,000 s the expected
        // value is 1,003,600, and up to 2 s of difference is accepted.
        waitUntil("the server's time", () -> Math.abs(SettingsFromBackend.getCurrentTimestamp() - (System.currentTimeMillis() / 1000 + 3600)) <= 2);
    }

    @Test
    public void theListedBackgroundsAreDownloadedAndTakeTurns() {
        // The folder is the cache directory's path with _users_background appended, a sibling of
        // the cache directory rather than a folder inside it.
        File folder = new File(MainApplication.cacheDir.getAbsolutePath() + "_users_background");
        waitUntil("the first background", folder::exists);
        // A screen that starts meanwhile decodes every listed file, so none is listed half written.
        long end = System.currentTimeMillis() + 20000;
        File[] files;
        do {
            files = folder.listFiles();
            for (File file : files)
                assertNotEquals("a listed background is empty", 0, file.length());
        } while (files.length < 3 && System.currentTimeMillis() < end);
        // After the loop, whether it ended by count or by deadline, exactly three files must be
        // present.
        assertEquals(3, files.length);

        Set<Integer> shown = new HashSet<>();
        // Nine fresh help screens give the rotation several chances to show different backgrounds.
        for (int i = 0; i < 9; i++) {
            HelpTabActivity screen = Robolectric.buildActivity(HelpTabActivity.class).setup().get();
            Bitmap background = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.backgroundImageView)).getDrawable()).getBitmap();
            // Masking with 0xFFFFFF drops the alpha byte, so only the RGB value of the centre
            // pixel is kept.
            shown.add(background.getPixel(background.getWidth() / 2, background.getHeight() / 2) & 0xFFFFFF);
        }
        // Keeps only the centre values that match one of the three expected ones, so a blank or
        // default background does not count.
        shown.retainAll(Set.of(0x1E3A5F, 0x2E6B3A, 0x6B2E4F));
        // At least two distinct backgrounds across nine screens shows that they take turns rather
        // than one staying fixed.
        assertTrue("backgrounds shown: " + shown, shown.size() >= 2);
    }
}
