/*
 * Tests of the recording screen against the test server and a simulated two-camera device. They
 * cover recording and going live, renaming and finishing a video, deleting it after the save
 * question, dropping a frameless file, resuming an earlier video, the share and mute settings, the
 * offer to post to a bound social account, switching and focusing the camera, dragging the crop
 * band, an offline recording, and a reporter's live audience. The helpers inherited from
 * RecordScreenBase are called in order: open the screen, record, go live, hand frames, stop. State
 * shared with the app is read through MainApplication.call(). question, asked and showing find
 * shown AlertDialogs by the start of their message, and video reads a video from the server's
 * state.
 */
package com.fentevio.appMain.videoRecord.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fentevio.appMain.OtherDevice;
import com.fentevio.appMain.alertWindows.ActivityPopUpMsgNew;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.login.LoginStreamContainer;
import com.fentevio.appMain.model.db.ReanimateDataRequests;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.State;

public class ActivityVideoCallTest extends RecordScreenBase {

    @Test
    public void aRecordingIsPublishedLiveRenamedAndFinished() {
        signIn("70000000011", "secret1", "Rita Reporter");
        ActivityVideoCall screen = openRecordScreen();

        record(screen, "Harbour walk");
        goLive();
        // One more frame after the call is live, so the video has content for its preview.
        frames(1);
        String id = MainApplication.call().video_id;
        JsonNode create = server.lastRequest("video:create");
        assertEquals("Harbour walk", create.path("title").asText());
        // The location fix given when the screen opened is the one sent with video:create.
        assertEquals(LAT, create.path("lat").asDouble(), 1e-9);
        assertEquals(id, server.lastRequest("video:startcheck").path("video_id").asText());
        assertTrue(video(id).live);
        // The server stores the first frame as the video's screenshot.
        waitUntil("the first frame as the preview", () -> video(id).screenshot != null);
        // The timer shows a reading below ten seconds.
        waitUntil("the timer", () -> visibleTexts(screen).contains("[00:00:0"));

        ((EditText) screen.findViewById(R.id.etVideoName)).setText("Harbour walk at dusk");
        // A tap on the preview after editing the title sends set_title with the new text.
        screen.findViewById(R.id.flCameraPreview).performClick();
        waitUntil("video:set_title", () -> server.lastRequest("video:set_title") != null);
        assertEquals("Harbour walk at dusk", video(id).subject);

        stop(screen);
        waitUntil("video:finish", () -> server.lastRequest("video:finish") != null);
        assertEquals(id, server.lastRequest("video:finish").path("video_id").asText());
        assertFalse(video(id).live);
    }

    @Test
    public void answeringNoAfterTheStopDeletesTheVideoAndItsFile() {
        signIn("70000000011", "secret1", "Rita Reporter");
        ActivityVideoCall screen = openRecordScreen();
        record(screen, "Wrong take");
        goLive();
        String id = MainApplication.call().video_id;

        stop(screen);
        // Answering No to the save question sends video:delete with force set. The server then
        // marks the video deleted, and the local .flv file is removed.
        AlertDialog question = question(screen.getString(R.string.txt_do_you_want_to_save));
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        waitUntil("video:delete", () -> server.lastRequest("video:delete") != null);
        assertEquals(id, server.lastRequest("video:delete").path("video_id").asText());
        assertTrue(server.lastRequest("video:delete").path("force").asBoolean());
        assertTrue(video(id).deleted);
        waitUntil("the file removed", () -> !recordFile(id).exists());
    }

    @Test
    public void aRecordingUnder2048BytesIsRemovedWithoutAsking() {
        signIn("70000000011", "secret1", "Rita Reporter");
        ActivityVideoCall screen = openRecordScreen();
        record(screen, "No frames");
        // The same wait that goLive starts with, but no frames are handed to the camera here, so
        // the file stays small.
        waitUntil("the live connection", () -> MainApplication.call().publisher != null
                && MainApplication.call().publisher.state == 6);
        File file = recordFile(MainApplication.call().video_id);
        assertTrue(file.exists());

        stop(screen);
        // Nothing is sent that could be waited for, so the app gets a second to remove the file.
        idle(1000);

        assertFalse(file.exists());
        // The file is removed without the save question and without a delete request.
        assertFalse(asked(screen.getString(R.string.txt_do_you_want_to_save)));
        assertNull(server.lastRequest("video:delete"));
    }

    @Test
    public void theTitleOfAnEarlierVideoOffersToContinueItAndResumeGoesOnFromItsLength() {
        long me = signIn("70000000011", "secret1", "Rita Reporter");
        long earlier = server.addVideo(me, "Harbour walk", LAT, LON);
        synchronized (server.state()) {
            // A stored length of 42 shows up in the resume question as "(43 seconds)".
            server.state().videos.get(earlier).duration = 42;
        }
        ActivityVideoCall screen = openRecordScreen();

        ((EditText) screen.findViewById(R.id.etVideoName)).setText("Harbour walk");
        // A title matching an earlier video makes the record button ask the resume question
        // instead of starting a new video.
        screen.findViewById(R.id.ibRecord).performClick();
        AlertDialog question = question(screen.getString(R.string.txt_resume_question));
        assertTrue(String.valueOf(shadowOf(question).getMessage()).contains("(43 seconds)"));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        goLive();
        // Resuming sends video:reanimate for the earlier id and no video:create, and the call
        // takes the earlier id as its own.
        assertEquals(String.valueOf(earlier), server.lastRequest("video:reanimate").path("video_id").asText());
        assertNull(server.lastRequest("video:create"));
        assertEquals(String.valueOf(earlier), MainApplication.call().video_id);
        // The timer goes on from the earlier length, so it reads in the forties of seconds, not
        // from zero.
        waitUntil("the timer going on from the earlier length", () -> visibleTexts(screen).contains("[00:00:4"));

        stop(screen);
        // After the stop, the locally stored length for the earlier video has grown past 43000.
        waitUntil("the length kept going on from the earlier one",
                () -> ReanimateDataRequests.getReanimateLastDurationLocal(String.valueOf(earlier)) > 43000);
    }

    @Test
    public void theSettingsSetTheShareModeOfTheAccountAndTheVideoAndMuteTheMicrophone() {
        long me = signIn("70000000011", "secret1", "Rita Reporter");
        ActivityVideoCall screen = openRecordScreen();
        record(screen, "Quiet walk");
        goLive();
        String id = MainApplication.call().video_id;

        screen.findViewById(R.id.ibSettings).performClick();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup share = settings.findViewById(R.id.shareGroup);
        // The dialog loads the video's current share mode; the test waits until rbAll is checked
        // before changing it.
        waitUntil("the video's share mode", () -> share.getCheckedRadioButtonId() == R.id.rbAll);
        // Choosing followers sends both user:edit and video:edit, which set the account's default
        // permission and the video's permission to 1.
        settings.findViewById(R.id.rbMyFollowers).performClick();
        settings.findViewById(R.id.cbMuteMicrophone).performClick();

        waitUntil("user:edit and video:edit", () -> server.lastRequest("user:edit") != null
                && server.lastRequest("video:edit") != null);
        synchronized (server.state()) {
            assertEquals(1, server.state().users.get(me).defaultVideoPermission);
            assertEquals(1, server.state().videos.get(Long.parseLong(id)).permission);
        }
        // The first dialog is closed so that the latest dialog after the next tap is the reopened
        // one, which must keep the mute box checked.
        settings.dismiss();
        screen.findViewById(R.id.ibSettings).performClick();
        CheckBox mute = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cbMuteMicrophone);
        assertTrue(mute.isChecked());
    }

    @Test
    public void anAccountBoundToFacebookIsOfferedToPostTheRecordingThere() {
        // The facebook binding is put on the server before the app signs in. For that reason this
        // test signs in by itself, through loginUser, instead of through signIn.
        long me = server.addUser("70000000011", "secret1", "Rita Reporter");
        synchronized (server.state()) {
            server.state().users.get(me).social.put("facebook", "token");
        }
        waitUntil("the websocket", () -> MainApplication.serverApi().isWebsocketConnected());
        MainApplication.loginController().loginUser(new LoginStreamContainer(0, "70000000011", "secret1"))
                .subscribe(r -> { }, Throwable::printStackTrace);
        waitUntil("the sign-in", () -> MainApplication.loginController().isConnectedToApi());
        ActivityVideoCall screen = openRecordScreen();
        record(screen, "Harbour walk");
        goLive();

        AlertDialog[] offer = new AlertDialog[1];
        // The one-element array hands the dialog out of the condition. The offer is recognised as
        // a showing dialog that contains btnSignUp.
        waitUntil("the offer to post", () -> (offer[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && offer[0].isShowing() && offer[0].findViewById(R.id.btnSignUp) != null);
        offer[0].findViewById(R.id.btnSignUp).performClick();

        waitUntil("video:social_post", () -> server.lastRequest("video:social_post") != null);
        JsonNode post = server.lastRequest("video:social_post");
        assertEquals(MainApplication.call().video_id, post.path("video_id").asText());
        // The post names the current video and lists facebook as its first provider.
        assertEquals("facebook", post.path("providers").path(0).asText());
    }

    @Test
    public void theCameraSwitchesFocusesOnATapAndTheCropBandFollowsTheFinger() {
        signIn("70000000011", "secret1", "Rita Reporter");
        ActivityVideoCall screen = openRecordScreen();
        // Cameras 0 and 1 are the only ones registered, so 1 - first is the other camera.
        int first = CameraView.cameraId;

        screen.findViewById(R.id.ibFrontBackCamera).performClick();
        waitUntil("the other camera's preview", () -> CameraView.cameraId == 1 - first && screen.isInPreviewState());
        assertEquals(1 - first, ShadowCamera.getLastOpenedCameraId());

        Camera camera = CameraView.cameraDevice.m_cameraBase;
        // Completes an autofocus the preview may already have asked for, before the tap asks for
        // one.
        if (shadowOf(camera).hasRequestedAutoFocus())
            shadowOf(camera).invokeAutoFocusCallback(true, camera);
        View preview = screen.findViewById(R.id.flCameraPreview);
        preview.performClick();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        // A drag from top + 10 to top + 30 moves the band by 20; with top at 400 it ends at 420.
        int top = MainApplication.call().cropAreaTop;
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, top + 10, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, top + 30, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, top + 30, 0));
        assertEquals(top + 20, MainApplication.call().cropAreaTop);
    }

    @Test
    public void afterARecordingMadeOfflineTheCameraStillSwitches() throws Exception {
        signIn("70000000011", "secret1", "Rita Reporter");
        ActivityVideoCall screen = openRecordScreen();
        // With the server stopped, the recording is made while the app is disconnected.
        server.stop();
        waitUntil("the connection lost", () -> !MainApplication.loginController().isConnectedToApi());
        record(screen, "Tunnel ride");
        stop(screen);
        int first = CameraView.cameraId;

        screen.findViewById(R.id.ibFrontBackCamera).performClick();

        // After such a recording the switch takes effect at once, with no wait.
        assertEquals(1 - first, CameraView.cameraId);
    }

    @Test
    public void theReporterSeesWatchersAndLiveMessagesAndAcceptsAnObserver() {
        signIn("70000000011", "secret1", "Rita Reporter");
        long viewer = server.addUser("70000000012", "secret2", "Vic Viewer");
        ActivityVideoCall screen = openRecordScreen();
        record(screen, "Harbour walk");
        goLive();
        String id = MainApplication.call().video_id;
        // A second client signed in as the viewer. It is closed in finally, so its connection ends
        // even when an assertion fails.
        OtherDevice device = new OtherDevice("70000000012", "secret2");
        try {
            device.call("video:start_view", OtherDevice.data().put("video_id", id));
            TextView watchers = screen.findViewById(R.id.viewAmountText);
            waitUntil("one watcher", () -> "1".contentEquals(watchers.getText()));
            device.call("video:live_msg", OtherDevice.data().put("video_id", id).put("message", "Nice view"));
            waitUntil("the live message", () -> visibleTexts(screen).contains("Nice view"));

            device.call("observe:request", OtherDevice.data().put("video_id", id));
            // The observer request opens the pop-up activity, whose question starts with the
            // viewer's name.
            next(ActivityPopUpMsgNew.class);
            AlertDialog ask = question("Vic Viewer " + screen.getString(R.string.txt_want_to_observer));
            // A touch outside the question neither closes it nor rejects the observer.
            ask.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
            assertTrue(ask.isShowing());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            waitUntil("observe:accept", () -> server.lastRequest("observe:accept") != null);
            JsonNode accept = server.lastRequest("observe:accept");
            assertEquals(id, accept.path("video_id").asText());
            assertEquals(String.valueOf(viewer), accept.path("user_id").asText());
            // The acceptance names the viewer and carries the call's secret id as reporter_token.
            assertEquals(MainApplication.call().call_secret_id, accept.path("reporter_token").asText());
        } finally {
            device.close();
        }
    }

    /** The dialog showing the question that starts with text, once it shows. */
    private static AlertDialog question(String text) {
        // The one-element array lets the condition hand the found dialog out.
        AlertDialog[] found = new AlertDialog[1];
        waitUntil("the question " + text, () -> (found[0] = showing(text)) != null);
        return found[0];
    }

    /**
     * Checks only the dialogs shown at this moment, without waiting.
     */
    private static boolean asked(String text) {
        return showing(text) != null;
    }

    /**
     * Returns the first shown AlertDialog that is still showing and whose message starts with the
     * text, or null. String.valueOf turns a missing message into "null" instead of throwing.
     */
    private static AlertDialog showing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith(text))
                return (AlertDialog) dialog;
        }
        return null;
    }

    /**
     * Parses the string id into the long key of the server's video map and reads it under the
     * state's lock.
     */
    private State.Video video(String id) {
        synchronized (server.state()) {
            return server.state().videos.get(Long.parseLong(id));
        }
    }
}
