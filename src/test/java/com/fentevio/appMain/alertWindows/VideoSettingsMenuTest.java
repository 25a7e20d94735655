/*
 * Opens the video settings window through VideoSettingsMenu.Show and checks its save and delete
 * actions against the backend replacement. Saving sends video:edit and stores the subject, tags
 * and permission. If another of my videos already uses the subject, the window reopens with the
 * server's suggestion and a toast. An unknown video id gives an error toast. Delete asks for
 * confirmation first, then closes the window and the player showing the video; for an unknown id
 * the window just closes.
 */
package com.fentevio.appMain.alertWindows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fasterxml.jackson.databind.JsonNode;
import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.player.VideoActivityFlavors;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

public class VideoSettingsMenuTest extends AppTest {

    @Test
    public void editingMyVideoSavesItsSubjectTagsAndPermission() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long video = server.addVideo(me, "Harbour at dawn", 59.93, 30.33);
        synchronized (server.state()) {
            // The window shows permission 1 as rbMyFollowers, which the wait below checks.
            server.state().videos.get(video).permission = 1;
        }

        VideoSettingsMenu.Show(String.valueOf(video), "Popular");
        VideoSettingsMenuFlavors menu = next(VideoSettingsMenuFlavors.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The edits wait until the stored subject and permission are shown, so they replace the
        // loaded values instead of coming before them.
        waitUntil("the stored subject and permission", () -> field(dialog, R.id.videoNameField).getText().toString().equals("Harbour at dawn")
                && ((RadioButton) dialog.findViewById(R.id.rbMyFollowers)).isChecked());
        field(dialog, R.id.videoNameField).setText("Harbour at noon");
        field(dialog, R.id.videoTagsField).setText("#sea #boats");
        // rbList is stored as permission 2, as checked below.
        dialog.findViewById(R.id.rbList).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil("the edit", () -> server.lastRequest("video:edit") != null);
        JsonNode edit = server.lastRequest("video:edit");
        assertEquals(String.valueOf(video), edit.path("video_id").asText());
        synchronized (server.state()) {
            State.Video stored = server.state().videos.get(video);
            assertEquals("Harbour at noon", stored.subject);
            assertEquals("#sea #boats", stored.tags);
            assertEquals(2, stored.permission);
        }
        // A successful save closes the window.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aSubjectInUseReopensTheWindowWithTheServersSubject() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        // My other video already takes "Harbour", so renaming Sunset to it conflicts.
        server.addVideo(me, "Harbour", 59.93, 30.33);
        long video = server.addVideo(me, "Sunset", 59.93, 30.33);

        VideoSettingsMenu.Show(String.valueOf(video), "Popular");
        next(VideoSettingsMenuFlavors.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        waitUntil("the stored subject", () -> field(dialog, R.id.videoNameField).getText().toString().equals("Sunset"));
        field(dialog, R.id.videoNameField).setText("Harbour");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The conflict opens a new window, which a second next() finds.
        next(VideoSettingsMenuFlavors.class);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The server answers with "Harbour 2", and the reopened window shows it in place of the
        // rejected name.
        waitUntil("the server's subject", () -> field(again, R.id.videoNameField).getText().toString().equals("Harbour 2"));
        assertEquals(again.getContext().getString(R.string.txt_someone_taken_video), ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            // The rejected rename leaves the stored subject unchanged.
            assertEquals("Sunset", server.state().videos.get(video).subject);
        }
    }

    @Test
    public void savingAVideoTheServerDoesNotKnowSaysItFailed() {
        signIn("70000000001", "secret1", "Ann Lee");

        // 999999 is an id that no video in this test was created with.
        VideoSettingsMenu.Show("999999", "Popular");
        VideoSettingsMenuFlavors menu = next(VideoSettingsMenuFlavors.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        field(dialog, R.id.videoNameField).setText("Harbour at noon");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil("the edit", () -> server.lastRequest("video:edit") != null);
        waitUntil("the error", () -> menu.getString(R.string.txt_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deletingMyVideoAfterConfirmingClosesThePlayerShowingIt() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long video = server.addVideo(me, "Harbour at dawn", 59.93, 30.33, new byte[]{1, 2, 3});
        ActivityLauncher.constructVideoActivity(new VideoLaunchParameters().setVideoId(String.valueOf(video)));
        VideoActivityFlavors player = next(VideoActivityFlavors.class);
        // The player must be running the video before the menu opens, so that its closing can be
        // observed afterwards.
        waitUntil("the player's video", () -> player.getRunning() != null);

        VideoSettingsMenu.Show(String.valueOf(video), "Popular");
        VideoSettingsMenuFlavors menu = next(VideoSettingsMenuFlavors.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is delete. It opens a confirmation dialog instead of deleting at
        // once.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Until the delete is confirmed, the settings window stays open.
        assertFalse(menu.isFinishing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil("the player closed", player::isFinishing);
        assertTrue(menu.isFinishing());
        synchronized (server.state()) {
            // The stored video is still in the map, but marked as deleted.
            assertTrue(server.state().videos.get(video).deleted);
        }
    }

    @Test
    public void deletingAVideoTheServerDoesNotKnowClosesTheWindow() {
        signIn("70000000001", "secret1", "Ann Lee");

        VideoSettingsMenu.Show("999999", "Popular");
        VideoSettingsMenuFlavors menu = next(VideoSettingsMenuFlavors.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        // Unlike with a known video, no confirmation is clicked before the window closes.
        waitUntil("the window closed", menu::isFinishing);
    }

    private static EditText field(AlertDialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }
}
