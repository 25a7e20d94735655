/*
 * Tests the home screen's tab lists against the backend replacement, using the HomeScreen base to
 * open the screen, find cards, switch tabs, scroll and pull down. The tests check which request
 * and parameters each tab sends, and what a card shows for a video with counters, tags, a privacy
 * mark and four comments. They also check that paging asks for each offset once, that pulling down
 * reloads from offset 0, and that a stopped server leaves a no-connection bar with a refresh
 * control. Server state is changed only inside synchronized (server.state()) blocks.
 */
package com.fentevio.appMain.activityLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.videoListViews.HomeScreen;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import backend.BackendServer;
import backend.State;

public class MainTabActivityTest extends HomeScreen {

    @Test
    public void eachHomeTabAsksForItsOwnList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openHome(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(59.93);
        fix.setLongitude(30.33);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is simulated again on every poll, so a fix sent before the app starts listening
        // is not lost. The wait ends once the app's GPS reports latitude 59.93.
        waitUntil("the GPS fix", () -> {
            shadowOf(locations).simulateLocation(fix);
            return MainApplication.getGps().getLocLatitude() == 59.93;
        });

        waitUntil("the popular list", () -> server.lastRequest("video:popular") != null);
        JsonNode popular = server.lastRequest("video:popular");
        // The first page is 20 items from offset 0, in the reelcam scope.
        assertEquals(20, popular.get("limit").asInt());
        assertEquals(0, popular.get("offset").asInt());
        assertEquals("reelcam", popular.get("scope").asText());

        switchTo(R.string.tab_recent);
        // The recent tab and the my_set1 tab both send video:recent, so the count is 1 here and 2
        // after switching to my_set1.
        assertEquals(1, server.requests("video:recent").size());
        switchTo(R.string.tab_live);
        assertNotNull(server.lastRequest("video:live"));
        switchTo(R.string.tab_near_me);
        // The near-me tab sends the simulated fix, 59.93 and 30.33, as lat and lon.
        assertEquals(59.93, server.lastRequest("video:near_me").get("lat").asDouble(), 1e-6);
        assertEquals(30.33, server.lastRequest("video:near_me").get("lon").asDouble(), 1e-6);
        switchTo(R.string.tab_my_set1);
        assertEquals(2, server.requests("video:recent").size());
        switchTo(R.string.tab_system_user);
        assertEquals(BackendServer.SYSTEM_USER_ID, server.lastRequest("video:recent").get("user_id").asLong());
        switchTo(R.string.tab_i_follow);
        assertNotNull(server.lastRequest("video:i_follow"));
        // With nobody followed, the empty list leads to a follow:count request and the need-follow
        // text instead of cards.
        waitUntil("the follow count of an empty list", () -> server.lastRequest("follow:count") != null);
        waitUntil("the no-video text", () -> visibleTexts(home).contains(home.getString(R.string.txt_need_follow)));
    }

    @Test
    public void aCardShowsTheVideoItsAuthorAndUpToThreeComments() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        synchronized (server.state()) {
            State.Video v = server.state().videos.get(video);
            v.tags = "#sea calm";
            // 65 seconds must be shown as 1:05, one minute and five seconds.
            v.duration = 65;
            v.countViews = 7;
            v.permission = 1;
            // One like from me and one ban from Bob give like and ban counts of 1, while dislikes
            // stay at 0. Permission 1 is what must make the privacy mark visible.
            v.likes.put(me, State.now());
            v.bans.put(bob, State.now());
            server.state().followed(me).add(bob);
        }
        // Four comments are added but the card shows at most three, so Comment 4 must stay hidden.
        for (int i = 1; i <= 4; i++)
            server.addComment(bob, video, "Comment " + i);

        openHome(false);
        VideoItemsFragmentBase.ViewHolderFlavors card = card("Harbour at dawn");

        waitUntil("the author", () -> card.reporterNameAndVideowName.getText().toString().equals("Bob Ray"));
        assertEquals("1:05", card.videoPreviewLength.getText().toString());
        assertEquals("7", card.videoPreviewViewCount.getText().toString());
        assertEquals("1", card.likeCount.getText().toString());
        assertEquals("0", card.dislikeCount.getText().toString());
        assertEquals("1", card.banCount.getText().toString());
        assertEquals(View.VISIBLE, card.privacyVimpelLayout.getVisibility());
        // The tags text keeps a trailing space after the stored "#sea calm".
        assertEquals("#sea calm ", card.tagsTextView.getText().toString());
        waitUntil("three comments", () -> visibleTexts(home).contains("Bob Ray: Comment 1")
                && visibleTexts(home).contains("Bob Ray: Comment 3") && !visibleTexts(home).contains("Comment 4"));
        waitUntil("the row's track", () -> server.lastRequest("video:track") != null);
        assertEquals(String.valueOf(video), server.lastRequest("video:track").get("video_id").asText());
        // The author's name must come from a user:get_list request whose items include Bob's id.
        assertTrue(server.requests("user:get_list").stream().anyMatch(r -> r.get("items").has(String.valueOf(bob))));
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageOnce() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        // 25 videos make two pages of 20, at offsets 0 and 20.
        for (int i = 1; i <= 25; i++)
            server.addVideo(me, "Video " + i, 59.93, 30.33);
        openHome(false);
        card("Video 25");

        scrollToEnd();

        waitUntil("the next page", () -> server.requests("video:popular").size() >= 2);
        // The second request starts where the first page of 20 ended.
        assertEquals(20, server.requests("video:popular").get(1).get("offset").asInt());
        scrollToEnd();
        card("Video 1");
        idle(1000);
        List<Integer> offsets = new ArrayList<>();
        for (JsonNode request : server.requests("video:popular"))
            offsets.add(request.get("offset").asInt());
        // Offsets 0 and 20 give a set of 2, equal to the list's 2. A page asked for twice, as in
        // 0, 20, 20, gives 2 against 3 and fails.
        assertEquals("each page is asked for once", new HashSet<>(offsets).size(), offsets.size());
    }

    @Test
    public void pullingTheListDownReloadsIt() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        server.addVideo(me, "Old one", 59.93, 30.33);
        openHome(false);
        card("Old one");
        // This video is added after the first load, so only a reload can show it.
        server.addVideo(me, "New one", 59.93, 30.33);

        pullDown();

        card("New one");
        // The reload asks again from offset 0, not from the next page.
        assertEquals(0, server.lastRequest("video:popular").get("offset").asInt());
    }

    @Test
    public void aListThatCannotBeLoadedOffersToTryAgain() throws Exception {
        openHome(false);
        waitUntil("the empty list", () -> visibleTexts(home).contains(home.getString(R.string.txt_no_video)));
        // With the server stopped, the pull-down reload cannot get an answer.
        server.stop();

        pullDown();

        waitUntil("the no-connection bar", () -> visibleTexts(home).contains(home.getString(R.string.txt_no_internet)));
        assertNotNull(find(home.getWindow().getDecorView(), home.getString(R.string.txt_refresh)));
    }
}
