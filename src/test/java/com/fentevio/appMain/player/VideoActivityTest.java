/*
 * Robolectric tests of the video player screen, run against the base class's test server. Each
 * test seeds users, videos, coordinates or live messages into the server state while holding its
 * lock. It then opens the player through ActivityLauncher, takes the started activity with next,
 * and waits until the pager, the playback state or the map reaches an expected state. Map checks
 * read the GoogleMap camera target. They also use reflection to read GoogleMap's private markers
 * and circles maps, so they depend on GoogleMap declaring fields with those names. The paging
 * helper assumes the opened tab yields exactly two videos.
 */
package com.fentevio.appMain.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.OtherDevice;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.server.TypedRequests;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import backend.State;

public class VideoActivityTest extends AppTest {

    /**
     * Opens the first of two videos from a Popular tab. The pager must hold both videos, and
     * autoplay must request the recording's coordinates. The camera must reach the point stamped
     * at second 1, a zoom click must raise the zoom by exactly one, and the second-2 live message
     * must show. Paging must then bring up the other video's own message.
     */
    @Test
    public void theFullScreenPlayerPagesTheTabAndMovesTheMapWithTheRecording() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long first = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33, new byte[]{1, 2, 3});
        long second = server.addVideo(bob, "Bridge at dusk", 59.95, 30.35, new byte[]{1, 2, 3});
        // State is changed only while holding its monitor, as every edit to server.state() in
        // these tests is.
        synchronized (server.state()) {
            // The point (59.94, 30.34) lies between the two videos' own positions (59.93, 30.33
            // and 59.95, 30.35), so a camera centred on it shows that the fetched track was
            // applied, not a video's location.
            State.Coord at1 = new State.Coord();
            at1.lat = 59.94;
            at1.lon = 30.34;
            at1.time = 1;
            server.state().videos.get(first).coords.add(at1);
            addLiveMessage(first, bob, "Look left", 2);
            addLiveMessage(second, bob, "Look right", 2);
        }

        // The tab's request and its request map go to the player, which must list the same two
        // videos as its pages; the count of 2 is asserted below.
        TypedRequests.GetVideoItemsBase tab = new TypedRequests.VideoPopular().setLimit(20).setOffset(0).setScope("reelcam");
        ActivityLauncher.constructVideoActivity(new VideoLaunchParameters().setVideoId(String.valueOf(first))
                .setSavedRequest(tab).setRequestMap(tab.getRequestMap()).setWindowTitle("Popular"));
        VideoActivity activity = next(VideoActivityFlavors.class);

        waitUntil("the pages", () -> ((ViewPager) activity.findViewById(R.id.pager)).getAdapter() != null);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        waitUntil("the autoplay", () -> playView(activity) != null && playView(activity).state == PlayView.PLAY);
        assertNotNull(server.lastRequest("video:get_coords"));
        waitUntil("the marker at second 1", () -> at(activity, 59.94, 30.34));
        // Exactly one marker marks an ordinary video; the incognito test below expects one circle
        // and no marker instead.
        assertEquals(1, shapes(activity, "markers"));
        // The zoom is read before the click, so the check is relative: from zoom z the button must
        // leave exactly z + 1, with zero tolerance, after the idle lets the camera update land.
        float zoom = activity.googleMapRef.get().getCameraPosition().zoom;
        activity.findViewById(R.id.zoomUp).performClick();
        idle(500);
        assertEquals(zoom + 1, activity.googleMapRef.get().getCameraPosition().zoom, 0);
        waitUntil("the live message at second 2", () -> visibleTexts(activity).contains("Look left"));

        // After paging, the running player is the second video, and its own second-2 message must
        // appear, so the messages are tied to each video.
        playTheOtherPage(activity);
        waitUntil("the other page's live message", () -> visibleTexts(activity).contains("Look right"));
    }

    /**
     * Rotating after a swipe must finish the activity and start a new one that carries the
     * swiped-to video id and the time played so far; the new activity hides the map.
     */
    @Test
    public void turningThePhoneKeepsTheVideoSwipedToAndItsTime() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long first = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33, new byte[]{1, 2, 3});
        server.addVideo(bob, "Bridge at dusk", 59.95, 30.35, new byte[]{1, 2, 3});
        TypedRequests.GetVideoItemsBase tab = new TypedRequests.VideoPopular().setLimit(20).setOffset(0).setScope("reelcam");
        ActivityLauncher.constructVideoActivity(new VideoLaunchParameters().setVideoId(String.valueOf(first))
                .setSavedRequest(tab).setRequestMap(tab.getRequestMap()).setWindowTitle("Popular"));
        VideoActivity activity = next(VideoActivityFlavors.class);
        waitUntil("the pages", () -> ((ViewPager) activity.findViewById(R.id.pager)).getAdapter() != null);
        playTheOtherPage(activity);
        // Waiting for usedTime above 0 makes the time check meaningful: a missing extra would read
        // as the default 0 and fail against it.
        waitUntil("a second played", () -> activity.getRunning().playerHelper.usedTime > 0);
        String swipedTo = activity.getRunning().playerHelperParameters.videoId;
        assertNotEquals(String.valueOf(first), swipedTo);

        // The qualifiers switch to landscape, and the resulting configuration is handed to the
        // activity directly, the way a rotation would deliver it.
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());

        assertTrue(activity.isFinishing());
        Intent again = started(VideoActivityFlavors.class);
        assertEquals(swipedTo, again.getStringExtra("video_id"));
        // The time is compared with the old activity's usedTime. For example, 1200 played must
        // arrive as 1200 under ALREADY_PLAYED_TIME.
        assertEquals(activity.getRunning().playerHelper.usedTime, again.getLongExtra(VideoActivity.ALREADY_PLAYED_TIME, 0));
        // The restarted activity is built from that same intent. Its map must be GONE at once,
        // while the swiped video is only waited for.
        VideoActivity turned = (VideoActivity) start(again);
        assertEquals(View.GONE, turned.findViewById(R.id.map).getVisibility());
        waitUntil("the swiped video after turning", () -> turned.getRunning() != null
                && swipedTo.equals(turned.getRunning().playerHelperParameters.videoId));
    }

    /**
     * A second client, acting as the reporter, posts a coordinate for the live video; the viewer's
     * camera must move to that point while the video plays.
     */
    @Test
    public void aLiveVideosMapFollowsTheReporter() {
        long video = openLiveVideo();
        VideoActivity activity = next(VideoActivityFlavors.class);
        waitUntil("the live video", () -> playView(activity) != null && playView(activity).state == PlayView.PLAY);

        OtherDevice reporter = new OtherDevice("70000000002", "secret2");
        reporter.call("video:set_coords", OtherDevice.data().put("video_id", video).put("lat", 60.01).put("lon", 30.52)
                .put("type", 1).put("seconds", 0));

        waitUntil("the marker where the reporter is", () -> at(activity, 60.01, 30.52));
        reporter.close();
    }

    /**
     * A video flagged gpsIncognito must draw one circle and no marker, and after a zoom-up click
     * the zoom must be exactly 9.
     */
    @Test
    public void anIncognitoVideoShowsACircleAndKeepsItsZoom() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long video = server.addVideo(bob, "Somewhere", 59.93, 30.33, new byte[]{1, 2, 3});
        synchronized (server.state()) {
            server.state().videos.get(video).gpsIncognito = true;
        }
        ActivityLauncher.constructVideoActivity(new VideoLaunchParameters().setVideoId(String.valueOf(video)));
        VideoActivity activity = next(VideoActivityFlavors.class);
        // googleMapRef is checked for null first, because shapes dereferences it.
        waitUntil("the map", () -> activity.googleMapRef != null && shapes(activity, "circles") == 1);
        assertEquals(0, shapes(activity, "markers"));

        activity.findViewById(R.id.zoomUp).performClick();
        idle(500);
        assertEquals(9f, activity.googleMapRef.get().getCameraPosition().zoom, 0);
    }

    /**
     * Launching with setLandscape(true) must start LandscapeVideoActivity with the map GONE and
     * the FLAG_FULLSCREEN bit set on the window, and must still autoplay.
     */
    @Test
    public void theLandscapePlayerIsFullScreenWithoutTheMap() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33, new byte[]{1, 2, 3});

        ActivityLauncher.constructVideoActivity(new VideoLaunchParameters().setVideoId(String.valueOf(video)).setLandscape(true));

        VideoActivity activity = next(LandscapeVideoActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.map).getVisibility());
        // The window flags are a bit field, so the check masks out just FLAG_FULLSCREEN.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        waitUntil("the autoplay", () -> playView(activity) != null && playView(activity).state == PlayView.PLAY);
    }

    /** Pages to the other of the tab's two videos and plays it. */
    private void playTheOtherPage(VideoActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // With two pages, 1 minus the current index flips 0 to 1 and 1 to 0.
        int other = 1 - pager.getCurrentItem();
        pager.setCurrentItem(other);
        // Waits until the running page is the target and has its view, because the preview click
        // below needs that view.
        waitUntil("the other page", () -> activity.getRunning() != null && activity.getRunning().getPosition() == other
                && activity.getRunning().getView() != null);
        // The preview is clicked only when that page is not already playing.
        if (playView(activity) == null || playView(activity).state != PlayView.PLAY)
            activity.getRunning().getView().findViewById(R.id.videoPreview).performClick();
    }

    /** A recorded video's live message, at that second of the recording. */
    private void addLiveMessage(long video, long user, String text, long seconds) {
        // Writes the message straight into server state; both callers hold the state lock around
        // this call.
        State.LiveMessage message = new State.LiveMessage();
        message.videoId = video;
        message.userId = user;
        message.message = text;
        message.seconds = seconds;
        server.state().liveMessages.add(message);
    }

    /**
     * True once the map exists and its camera target is within 1e-6 degrees of lat and lon on both
     * axes. A missing ref or map counts as not there yet, so a waitUntil condition can keep
     * polling.
     */
    private static boolean at(VideoActivity activity, double lat, double lon) {
        GoogleMap map = activity.googleMapRef == null ? null : activity.googleMapRef.get();
        if (map == null)
            return false;
        LatLng target = map.getCameraPosition().target;
        return Math.abs(target.latitude - lat) < 1e-6 && Math.abs(target.longitude - lon) < 1e-6;
    }

    /** The markers or circles the map draws. */
    private static int shapes(VideoActivity activity, String kind) {
        // Reads the GoogleMap's private field named kind as a Map and returns its size. A missing
        // field or denied access becomes an AssertionError carrying the cause.
        try {
            Field field = GoogleMap.class.getDeclaredField(kind);
            field.setAccessible(true);
            return ((Map<?, ?>) field.get(activity.googleMapRef.get())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
