/*
 * Tests location handling on the record screen, using the base class's LAT and LON values. The
 * location is sent with user:setgps and stored on the account. Once a recording goes live, it is
 * also sent with video:set_coords, tied to the call's video id and reporter token. The second test
 * opens the record screen from the home screen's record button instead of openRecordScreen. There
 * a dialog offers the location settings, and its positive button starts the system location
 * settings screen.
 */
package com.fentevio.appMain.sensors.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.videoRecord.kernel.ActivityVideoCall;
import com.fentevio.appMain.videoRecord.kernel.RecordScreenBase;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class GpsHandlerTest extends RecordScreenBase {

    @Test
    public void theLocationGoesToTheAccountAndWhileRecordingToTheVideo() {
        // me is the signed-in user's id, used to read that account from the server state.
        long me = signIn("70000000011", "secret1", "Rita Reporter");
        ActivityVideoCall screen = openRecordScreen();

        waitUntil("user:setgps", () -> server.lastRequest("user:setgps") != null);
        JsonNode gps = server.lastRequest("user:setgps");
        assertEquals(LAT, gps.path("lat").asDouble(), 1e-9);
        assertEquals(1, gps.path("type").asInt());
        synchronized (server.state()) {
            assertEquals(LON, server.state().users.get(me).lon, 1e-9);
        }

        // Starts a recording and takes it live with the base class's helpers; only then does the
        // video get coordinates.
        record(screen, "Harbour walk");
        goLive();
        waitUntil("video:set_coords", () -> server.lastRequest("video:set_coords") != null);
        JsonNode coords = server.lastRequest("video:set_coords");
        // The request must carry the current call's video id and its call secret as
        // reporter_token.
        assertEquals(MainApplication.call().video_id, coords.path("video_id").asText());
        assertEquals(MainApplication.call().call_secret_id, coords.path("reporter_token").asText());
        assertEquals(LAT, coords.path("lat").asDouble(), 1e-9);
    }

    @Test
    public void withoutALocationTheRecordScreenOffersTheLocationSettings() {
        signIn("70000000011", "secret1", "Rita Reporter");
        Activity home = launch();
        // Waits until the home screen is current, so the tap reaches its record button.
        waitUntil("the home screen", () -> MainApplication.getCurrentActivity() == home);
        tap(home.findViewById(R.id.recordButton), 10, 10);
        ActivityVideoCall screen = next(ActivityVideoCall.class);

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.txt_enableGPSMessage), String.valueOf(shadowOf(offer).getMessage()));
        // Accepting the offer should open the system location settings.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the location settings", () -> {
            Intent started;
            // Drains every started intent, since other screens may start first, and passes on the
            // first one with the location-settings action.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(started.getAction()))
                    return true;
            }
            return false;
        });
    }
}
