/*
 * Tests items of the video player's menu, chosen by chooseFromPlayerMenu, which clicks the running
 * view's menu button and then the item with the given text. Observing a live video sends an
 * observe request, which a second device acting as the reporter accepts with the video's reporter
 * token. The player then publishes audio until stopping ends the observation. Bookmarking a
 * recorded video stores one bookmark, and a second try only shows the already-bookmarked toast.
 */
package com.fentevio.appMain.player;

import static org.junit.Assert.assertEquals;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.OtherDevice;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.State;

public class PlayerMenuTest extends AppTest {

    @Test
    public void anObserverTalksToTheReporterOnceAccepted() {
        long video = openLiveVideo();
        VideoActivity activity = next(VideoActivityFlavors.class);
        waitUntil("the live video", () -> playView(activity) != null && playView(activity).state == PlayView.PLAY);

        chooseFromPlayerMenu(activity, R.string.txt_become_observer);
        waitUntil("the request", () -> server.lastRequest("observe:request") != null);

        OtherDevice reporter = new OtherDevice("70000000002", "secret2");
        State.ObserveRequest request;
        String token;
        synchronized (server.state()) {
            // The pending request and the video's reporter token are read under the state lock,
            // because accepting needs both of them along with the observer's id.
            request = server.state().observeRequests.values().iterator().next();
            token = server.state().videos.get(video).reporterToken;
        }
        reporter.call("observe:accept", OtherDevice.data().put("video_id", video).put("reporter_token", token)
                .put("request_id", request.id).put("user_id", request.observerId));

        waitUntil("the observation", () -> server.lastRequest("observe:begin") != null);
        assertEquals(String.valueOf(video), server.lastRequest("observe:begin").path("video_id").asText());
        // Audio publishing must have started, and must still be started one second later.
        waitUntil("the microphone", () -> playView(activity).audioPublishState == PlayView.AUDIO_PUBLISH_STARTED);
        idle(1000);
        assertEquals(PlayView.AUDIO_PUBLISH_STARTED, playView(activity).audioPublishState);

        chooseFromPlayerMenu(activity, R.string.txt_stop_oserving);
        // Two observe:end requests are waited for before the request's status is checked as ended.
        waitUntil("the end", () -> server.requests("observe:end").size() == 2);
        synchronized (server.state()) {
            assertEquals("ended", request.status);
        }
        reporter.close();
    }

    @Test
    public void theMenuBookmarksARecordedVideoOnce() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        // The video belongs to a second user and has three bytes of content.
        long video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33, new byte[]{1, 2, 3});
        ActivityLauncher.constructVideoActivity(new VideoLaunchParameters().setVideoId(String.valueOf(video)));
        VideoActivity activity = next(VideoActivityFlavors.class);
        waitUntil("the video", () -> playView(activity) != null && playView(activity).state == PlayView.PLAY);

        chooseFromPlayerMenu(activity, R.string.txt_bookmark);

        waitUntil("the bookmark", () -> activity.getString(R.string.txt_bookmarked_video).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            State.Bookmark bookmark = server.state().bookmarks.values().iterator().next();
            assertEquals(me, bookmark.userId);
            assertEquals(video, bookmark.videoId);
        }
        chooseFromPlayerMenu(activity, R.string.txt_bookmark);
        waitUntil("the second try", () -> activity.getString(R.string.txt_already_in_bookmarks).equals(ShadowToast.getTextOfLatestToast()));
        // Only one bookmarks:add request reached the server, so the second try was answered
        // without a new request.
        assertEquals(1, server.requests("bookmarks:add").size());
    }

    private static void chooseFromPlayerMenu(VideoActivity activity, int itemText) {
        activity.getRunning().view.findViewById(R.id.playerMenu).performClick();
        chooseMenuItem(activity.getString(itemText));
    }
}
