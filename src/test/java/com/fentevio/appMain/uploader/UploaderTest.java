/*
 * Tests that a video recorded while the server is down is created, uploaded and given its
 * coordinates once the server is back. The recording starts with a local id beginning with "#",
 * and its coordinate is stored in the offline database under that id. After the server restarts,
 * the test expects video:create_offline rather than video:create, an upload of the same byte
 * length, a video:set_offline_coords request under the server's id, and then no local record file
 * under that id. The helpers keep, which answers the keep-video question, and video, which finds a
 * server video by subject, support this flow.
 */
package com.fentevio.appMain.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.fasterxml.jackson.databind.JsonNode;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.db.OfflineCoordinateDbWorker;
import com.fentevio.appMain.videoRecord.kernel.ActivityVideoCall;
import com.fentevio.appMain.videoRecord.kernel.RecordScreenBase;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.State;

public class UploaderTest extends RecordScreenBase {

    @Test
    public void aRecordingMadeOfflineIsCreatedAndUploadedWithItsCoordinatesWhenTheConnectionReturns() throws Exception {
        signIn("70000000011", "secret1", "Rita Reporter");
        ActivityVideoCall screen = openRecordScreen();
        // Waits until the login controller reports the connection lost, so the recording starts
        // offline rather than while a request may still succeed.
        server.stop();
        waitUntil("the connection lost", () -> !MainApplication.loginController().isConnectedToApi());

        record(screen, "Tunnel ride");
        String local = MainApplication.call().video_id;
        // Offline recordings carry a local id that starts with "#" until the server assigns a real
        // one.
        assertTrue(local.startsWith("#"));
        frames(2);
        // Waits until the offline database holds a coordinate under the local id, so there is a
        // coordinate to send later.
        waitUntil("a coordinate kept for the video", () -> !OfflineCoordinateDbWorker.getVideoId(local).isEmpty());
        stop(screen);
        // The file size is taken before the upload, so it can be compared with the bytes the
        // server receives.
        long size = recordFile(local).length();
        keep(screen);

        server.start();
        // A one-element array lets the wait's lambda store the video it found for the assertions
        // after the wait.
        State.Video[] uploaded = new State.Video[1];
        waitUntil("the uploaded video", () -> (uploaded[0] = video("Tunnel ride")) != null && uploaded[0].recordUploaded);
        assertEquals(size, uploaded[0].record.length);
        // No plain create request may go out; the offline path must be used instead.
        assertNull(server.lastRequest("video:create"));
        assertEquals("Tunnel ride", server.lastRequest("video:create_offline").path("title").asText());
        waitUntil("video:set_offline_coords", () -> server.lastRequest("video:set_offline_coords") != null);
        JsonNode coords = server.lastRequest("video:set_offline_coords");
        // The coordinates must be sent under the server's numeric id, not the local "#" id.
        assertEquals(String.valueOf(uploaded[0].id), coords.path("video_id").asText());
        assertEquals(LAT, coords.path("coords").path(0).path("lat").asDouble(), 1e-9);
        waitUntil("the file removed", () -> !recordFile(String.valueOf(uploaded[0].id)).exists());
    }

    /** Yes to the question whether to keep the video. */
    private static void keep(ActivityVideoCall screen) {
        // The question is recognised by its message text, not by the order in which dialogs were
        // shown.
        String save = screen.getString(R.string.txt_do_you_want_to_save);
        AlertDialog[] question = new AlertDialog[1];
        waitUntil("the question to keep it", () -> {
            // Scans every dialog shown so far; among the showing alert dialogs with that message,
            // the last one in the list is kept.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && save.contentEquals(shadowOf((AlertDialog) dialog).getMessage()))
                    question[0] = (AlertDialog) dialog;
            }
            return question[0] != null;
        });
        question[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the first server video with this subject, or null if none, read under the server
     * state's lock.
     */
    private State.Video video(String subject) {
        synchronized (server.state()) {
            for (State.Video v : server.state().videos.values()) {
                if (v.subject.equals(subject))
                    return v;
            }
            return null;
        }
    }
}
