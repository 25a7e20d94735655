/*
 * Tests the player built into a home-screen video card: play, pause, seeking and sound, a live
 * video resumed by its reporter, hand-over to the landscape player, the player menu, and the
 * zoomable viewer for photos. Each test seeds the server, launches the home screen, waits for the
 * card's title, and taps its preview. The card is read through helpers: seconds parses the shown
 * played time, text reads a TextView, card takes a row of the first RecyclerView, and playView and
 * find search the view tree for a type.
 */
package com.fentevio.appMain.videoListViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.OtherDevice;
import com.fentevio.appMain.player.LandscapeVideoActivity;
import com.fentevio.appMain.player.PlayView;
import com.fentevio.appMain.player.VideoActivity;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import ooo.oxo.library.widget.TouchImageView;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

public class CardPlayerTest extends AppTest {

    @Test
    public void tappingTheCardPlaysTheVideoInIt() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        // The video gets a three-byte record, so there is something to play.
        long video = server.addVideo(me, "Harbour at dawn", 59.93, 30.33, new byte[]{1, 2, 3});
        Activity home = launch();
        waitUntil("the card", () -> visibleTexts(home).contains("Harbour at dawn"));
        View card = card(home);

        card.findViewById(R.id.videoPreview).performClick();

        waitUntil("the time running", () -> seconds(card) >= 1);
        assertEquals(String.valueOf(video), server.lastRequest("video:new_view").path("video_id").asText());
        // The end time is the length the card shows for this video.
        assertEquals("0:30", text(card, R.id.endTime));
        card.findViewById(R.id.startVideoBtn).performClick();
        waitUntil("the pause", () -> playView(card).state == PlayView.PAUSE);
        // Waits 500 ms before sampling the time, so that an update already on its way lands first;
        // the time must then stay fixed over the next 1.5 s.
        idle(500);
        long paused = seconds(card);
        idle(1500);
        assertEquals(paused, seconds(card));
        card.findViewById(R.id.startVideoBtn).performClick();
        waitUntil("the time running again", () -> seconds(card) > paused);

        SeekBar seekBar = card.findViewById(R.id.progressSeekBar);
        // Sends progress 50 as a user change; on a 0:30 video, halfway is expected to reach 15
        // seconds or more.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        waitUntil("the jump to the middle", () -> seconds(card) >= 15);

        ImageButton sound = card.findViewById(R.id.playerSound);
        sound.performClick();
        // The sound button's drawable resource shows its state, read back through its shadow.
        assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.drawable.sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theServersResumeReachesTheCardsPlayer() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long video = server.addVideo(bob, "Live from the pier", 59.93, 30.33, new byte[]{1, 2, 3});
        synchronized (server.state()) {
            // Marking the video live makes the card start a live view instead of a recorded one.
            server.state().videos.get(video).live = true;
        }
        Activity home = launch();
        waitUntil("the card", () -> visibleTexts(home).contains("Live from the pier"));
        View card = card(home);
        card.findViewById(R.id.videoPreview).performClick();
        waitUntil("the live video", () -> playView(card) != null && playView(card).state == PlayView.PLAY);
        // A live video is opened with video:start_view, not video:new_view.
        assertEquals(String.valueOf(video), server.lastRequest("video:start_view").path("video_id").asText());
        // A live stream has no seek bar; its quality sign is shown instead.
        assertEquals(View.GONE, card.findViewById(R.id.progressSeekBar).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.qualitySignForOnline).getVisibility());

        OtherDevice reporter = new OtherDevice("70000000002", "secret2");
        // A second connection, signed in as the reporter, resumes the stream; the viewer's device
        // must show the resumed toast.
        reporter.call("video:reanimate", OtherDevice.data().put("video_id", video));

        waitUntil("the resume", () -> home.getString(R.string.txt_life_stream_resumed).equals(ShadowToast.getTextOfLatestToast()));
        reporter.close();
    }

    @Test
    public void theCropButtonHandsTheVideoToTheLandscapePlayer() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        server.addVideo(me, "Harbour at dawn", 59.93, 30.33, new byte[]{1, 2, 3});
        Activity home = launch();
        waitUntil("the card", () -> visibleTexts(home).contains("Harbour at dawn"));
        View card = card(home);
        card.findViewById(R.id.videoPreview).performClick();
        waitUntil("the time running", () -> seconds(card) >= 3);
        long played = seconds(card);

        // The card's own wait before it presses start on the landscape player runs on this clock,
        // so the press comes after the landscape player's autoplay, as it does on a device. Only work
        // scheduled from the main thread goes on it: the clock's queue is not safe across threads.
        TestScheduler clock = new TestScheduler();
        // Only tasks scheduled from the main looper go on the test clock; others keep their own
        // scheduler.
        RxJavaHooks.setOnComputationScheduler(scheduler -> Looper.myLooper() == Looper.getMainLooper() ? clock : scheduler);
        VideoActivity landscape;
        try {
            card.findViewById(R.id.playerFormat).performClick();

            landscape = next(LandscapeVideoActivity.class);
            waitUntil("the landscape player", () -> playView(landscape) != null && playView(landscape).state == PlayView.PLAY);
            // Moving the clock by SECONDS_BEFORE_AUTOPLAY fires the card's delayed press on the
            // landscape player.
            clock.advanceTimeBy(VideoFragment.SECONDS_BEFORE_AUTOPLAY, TimeUnit.SECONDS);
        } finally {
            // Restores the default scheduler even if a wait above fails, so later tests are not
            // left on the test clock.
            RxJavaHooks.setOnComputationScheduler(null);
        }
        idle(1000);
        assertEquals(PlayView.PLAY, playView(landscape).state);
        // The landscape player's used time must be at least the seconds the card had played before
        // the hand-over.
        assertTrue("goes on from the card's time", landscape.getRunning().playerHelper.usedTime >= played);
    }

    @Test
    public void thePlayersMenuButtonOpensTheCardMenu() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        server.addVideo(me, "Harbour at dawn", 59.93, 30.33, new byte[]{1, 2, 3});
        Activity home = launch();
        waitUntil("the card", () -> visibleTexts(home).contains("Harbour at dawn"));
        View card = card(home);
        card.findViewById(R.id.videoPreview).performClick();
        waitUntil("the player", () -> playView(card) != null && playView(card).state == PlayView.PLAY);

        card.findViewById(R.id.playerMenu).performClick();

        // The menu is a dialog; it is found as the latest dialog once it is showing.
        waitUntil("the card menu", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPhotoOpensInAZoomableViewerWithTheFullScreenPlayerAtHand() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long photo = server.addVideo(me, "Old lighthouse", 59.93, 30.33);
        synchronized (server.state()) {
            // The record is turned into a photo with a screenshot, so a tap opens the image viewer
            // instead of a player.
            server.state().videos.get(photo).isPhoto = true;
            server.state().videos.get(photo).screenshot = new byte[]{1, 2, 3};
        }
        Activity home = launch();
        waitUntil("the card", () -> visibleTexts(home).contains("Old lighthouse"));

        card(home).findViewById(R.id.videoPreview).performClick();

        // The viewer must be an AlertDialog that holds a TouchImageView, and its positive button
        // opens the full-screen player.
        AlertDialog viewer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertNotNull(find(viewer.getWindow().getDecorView(), TouchImageView.class));
        Button newWindow = viewer.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.wedcam_watch_in_new_window), newWindow.getText().toString());
        newWindow.performClick();
        VideoActivity player = next(LandscapeVideoActivity.class);
        // The full-screen player gets the photo's id as its video id.
        assertEquals(String.valueOf(photo), player.videoId);
    }

    /** The played time the card shows (m:ss), in seconds. */
    private static long seconds(View card) {
        // Splits "m:ss" at the colon; "1:05" gives 1 * 60 + 5 = 65 seconds.
        String[] time = text(card, R.id.beginTime).split(":");
        return Long.parseLong(time[0]) * 60 + Long.parseLong(time[1]);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static View card(Activity activity) {
        // Uses the first RecyclerView in the window and its laid-out child at index 1;
        // ViewGroup.getChildAt returns null if there are fewer than two children.
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        return list.getChildAt(1);
    }

    private static PlayView playView(View root) {
        return find(root, PlayView.class);
    }

    /**
     * Depth-first search that returns the first view of the given type in tree order, the root
     * included, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
