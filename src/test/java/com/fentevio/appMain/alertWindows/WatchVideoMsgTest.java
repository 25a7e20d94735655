/*
 * Checks the WatchVideoMsg pop-up that appears while the app is open. It comes when a followed
 * user starts a video, created from a second websocket signed in as Bob, and when the server calls
 * me as operator to Bob's video. Its buttons bookmark the video, open it in the player, or dismiss
 * the pop-up. A second pop-up shows above the first, and the first is shown again once the second
 * is dismissed.
 */
package com.fentevio.appMain.alertWindows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.OtherDevice;
import com.fentevio.appMain.player.VideoActivityFlavors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.State;

public class WatchVideoMsgTest extends AppTest {

    /**
     * Set by followBobAndOpenTheApp, or at the start of the operator test.
     */
    private long me;
    private long bob;

    /** Bob, whom we follow, starts a live video while the app is open. */
    private long bobGoesLive(String title) {
        // A separate connection signed in as Bob, so the video is created as his, through the same
        // requests his app would send.
        OtherDevice bobsPhone = new OtherDevice("70000000002", "secret2");
        // video:create answers with the new video's id in video_id.
        long video = bobsPhone.call("video:create", OtherDevice.data().put("title", title)
                .put("lat", 59.93).put("lon", 30.33)).path("video_id").asLong();
        // Only the id is needed from Bob's device, so it is closed right away.
        bobsPhone.close();
        return video;
    }

    private void followBobAndOpenTheApp() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        bob = server.addUser("70000000002", "secret2", "Bob Stone");
        // The follow is what makes Bob's new video reach me as a pop-up in these tests.
        server.addFollow(me, bob);
        launch();
        idle(1000);
    }

    private static AlertDialog shownDialog(WatchVideoMsg popUp) {
        AlertDialog dialog = popUp.alert;
        // Fails at once if the pop-up's dialog is not showing.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aFollowedUsersNewVideoPopsUpAndBookmarkSavesIt() {
        followBobAndOpenTheApp();
        long video = bobGoesLive("Pier at night");

        WatchVideoMsg popUp = next(WatchVideoMsg.class);
        AlertDialog dialog = shownDialog(popUp);
        // The message ends with the video's title in double quotes.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("\"Pier at night\""));
        // The neutral button bookmarks the video.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        waitUntil("the bookmark", () -> server.lastRequest("bookmarks:add") != null);
        assertEquals(String.valueOf(video), server.lastRequest("bookmarks:add").get("video_id").asText());
        waitUntil("the confirmation", () -> ShadowToast.getTextOfLatestToast() != null);
        synchronized (server.state()) {
            State.Bookmark bookmark = server.state().bookmarks.values().iterator().next();
            assertEquals(video, bookmark.videoId);
            assertEquals(me, bookmark.userId);
        }
        // Bookmarking also closes the pop-up.
        waitUntil("the pop-up closed", popUp::isFinishing);
    }

    @Test
    public void watchOpensTheVideo() {
        followBobAndOpenTheApp();
        long video = bobGoesLive("Pier at night");

        WatchVideoMsg popUp = next(WatchVideoMsg.class);
        shownDialog(popUp).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        VideoActivityFlavors player = next(VideoActivityFlavors.class);
        assertEquals(String.valueOf(video), player.getIntent().getStringExtra("video_id"));
        waitUntil("the pop-up closed", popUp::isFinishing);
    }

    @Test
    public void twoPopUpsShowOneAfterAnother() {
        followBobAndOpenTheApp();
        bobGoesLive("Pier at night");
        WatchVideoMsg first = next(WatchVideoMsg.class);
        bobGoesLive("Harbour at dawn");
        WatchVideoMsg second = next(WatchVideoMsg.class);
        assertTrue(shadowOf(shownDialog(second)).getMessage().toString().endsWith("\"Harbour at dawn\""));

        // Negative dismisses only the top pop-up. The first one stays open and shows its own title
        // again.
        shownDialog(second).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);

        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertTrue(shadowOf(shownDialog(first)).getMessage().toString().endsWith("\"Pier at night\""));
        shownDialog(first).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the first closed", first::isFinishing);
    }

    @Test
    public void anOperatorIsCalledToAUserWhoNeedsHelp() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        bob = server.addUser("70000000002", "secret2", "Bob Stone");
        long video = server.addVideo(bob, "Lost on the trail", 59.93, 30.33);
        launch();
        idle(1000);

        // No follow is set up here, so the operator call alone brings up the pop-up.
        server.callOperator(me, bob, video);

        WatchVideoMsg popUp = next(WatchVideoMsg.class);
        AlertDialog dialog = shownDialog(popUp);
        // Unlike the follow message, the operator message ends with the title after a space, with
        // no quotes.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(" Lost on the trail"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoActivityFlavors player = next(VideoActivityFlavors.class);
        assertEquals(String.valueOf(video), player.getIntent().getStringExtra("video_id"));
    }
}
