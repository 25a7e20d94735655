/*
 * Tests Utils.isSoundNotificationAllowed for each sound mode: 0 allows sounds, SOUND_NOTIFY_NEVER
 * blocks them, and SOUND_NOTIFY_HOURS allows them only inside the stored hour window. soundHours
 * writes that window in the preference keys the settings use, relative to the current time.
 */
package com.fentevio.appMain.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.settings.SystemSettingsActivity;

import org.junit.Test;

import java.util.Calendar;

public class UtilsTest extends AppTest {

    /** The sound window as the system settings store it, starting and ending hours from now. */
    private static void soundHours(int fromHoursAhead, int toHoursAhead) {
        Calendar now = Calendar.getInstance();
        Pref.setInt("soundNotify", SystemSettingsActivity.SOUND_NOTIFY_HOURS);
        // Adding 24 before the modulo keeps a negative offset in 0..23; at 0 o'clock an offset of
        // -1 gives (0 + 24 - 1) % 24 = 23.
        Pref.setInt("AlarmFromHours", (now.get(Calendar.HOUR_OF_DAY) + 24 + fromHoursAhead) % 24);
        // Both edges use the current minute, so the window's limits fall exactly on whole hours
        // from now.
        Pref.setInt("AlarmFromMinutes", now.get(Calendar.MINUTE));
        Pref.setInt("AlarmToHours", (now.get(Calendar.HOUR_OF_DAY) + 24 + toHoursAhead) % 24);
        Pref.setInt("AlarmToMinutes", now.get(Calendar.MINUTE));
    }

    @Test
    public void notificationSoundsPlayAlwaysNeverOrInsideTheSetHours() throws Exception {
        Pref.setInt("soundNotify", 0);
        assertTrue(Utils.isSoundNotificationAllowed());

        Pref.setInt("soundNotify", SystemSettingsActivity.SOUND_NOTIFY_NEVER);
        assertFalse(Utils.isSoundNotificationAllowed());

        soundHours(-1, 1);
        assertTrue(Utils.isSoundNotificationAllowed());
        // A window from one to two hours ahead lies wholly in the future, so now falls outside it.
        soundHours(1, 2);
        assertFalse(Utils.isSoundNotificationAllowed());
        // a window over midnight: from 23 hours ahead (an hour ago) to an hour ahead
        soundHours(23, 1);
        assertTrue(Utils.isSoundNotificationAllowed());
    }
}
