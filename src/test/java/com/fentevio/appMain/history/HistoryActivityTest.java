/*
 * Exercises the history screen, opened from the History button of my profile. Tests seed comments,
 * follows and waiting follow requests straight into the backend state, then open the screen
 * through openFromMyProfile. They switch tabs through the TabPageIndicatorMain layouts and act
 * through the context menu of the first row in the page shown. Effects are checked in visible
 * texts, tab badges, toasts, the server's request log and its state. The state is always read
 * under a lock on server.state().
 */
package com.fentevio.appMain.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.profile.MyProfileActivityFlavors;
import com.fentevio.appMain.views.tabslib.TabPageIndicatorMain;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

public class HistoryActivityTest extends AppTest {

    @Test
    public void myHistoryShowsEachTabsEventsWithBadgesAndReadsThem() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long carl = server.addUser("70000000003", "secret3", "Carl Day");
        long harbour = server.addVideo(me, "Harbour at dawn", 59.93, 30.33);
        // The comment on my video gives an event in the tab the screen opens on. The follow on the
        // next line gives one in REQUESTS.
        server.addComment(bob, harbour, "Nice");
        server.addFollow(carl, me);
        HistoryActivityFlavors history = openFromMyProfile();

        waitUntil("Bob's comment", () -> visibleTexts(history).contains("[Bob Ray] [commented on a video Harbour at dawn ]"));
        waitUntil("the like read", () -> server.lastRequest("history:read") != null);
        // Showing the first tab marks it read with a history:read request of type "echo".
        assertEquals("echo", server.lastRequest("history:read").get("type").asText());
        // The REQUESTS badge reads "1" for the single unseen follow, because that tab has not been
        // shown yet.
        waitUntil("the requests badge", () -> "1".equals(badge(history, "REQUESTS")));

        tab(history, "REQUESTS").performClick();

        waitUntil("Carl's row", () -> visibleTexts(history).contains("[Carl Day] [started following you Ann Lee ]"));
        // Showing the tab marks its event read and hides the counter, which badge reports as null.
        waitUntil("the badge to go", () -> badge(history, "REQUESTS") == null);
        synchronized (server.state()) {
            // Once both tabs have been shown, each seeded history item must be seen. The assertion
            // message names the event of an item that is not.
            for (State.HistoryItem item : server.state().history.values())
                assertTrue(item.event, item.seen);
        }
    }

    @Test
    public void markAllReadsEveryLike() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long harbour = server.addVideo(me, "Harbour at dawn", 59.93, 30.33);
        server.addComment(bob, harbour, "Nice");
        HistoryActivityFlavors history = openFromMyProfile();

        waitUntil("the Mark all button", () -> visibleTexts(history).contains("[Mark all as read]"));
        // The visible "Mark all as read" text sits on the view with the id searchVideoSettings.
        history.findViewById(R.id.searchVideoSettings).performClick();

        waitUntil("the read all", () -> server.lastRequest("history:read_all") != null);
        assertEquals("echo", server.lastRequest("history:read_all").get("type").asText());
    }

    @Test
    public void acceptingAFollowRequestFromItsRow() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long dave = server.addUser("70000000004", "secret4", "Dave Kim");
        // The request is put into the state directly, so no follow:follow call appears in the log.
        long request = followRequest(dave, me);
        HistoryActivityFlavors history = openFromMyProfile();
        tab(history, "REQUESTS").performClick();
        waitUntil("Dave's request", () -> visibleTexts(history).contains("[asks to follow you Ann Lee ]"));

        openRowMenu(history);
        chooseMenuItem("Accept follow request from Dave Kim");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the toast", () -> "Dave Kim now follows you".equals(ShadowToast.getTextOfLatestToast()));
        // follow:accept carries the request's id as follow_id, not the user's id.
        assertEquals(String.valueOf(request), server.lastRequest("follow:accept").get("follow_id").asText());
        synchronized (server.state()) {
            assertTrue(server.state().isFollowing(dave, me));
        }
        // After accepting, the requester's user record is fetched again. The next line checks that
        // their id never went out as a video id.
        waitUntil("Dave reloaded", () -> userGets(dave) > 0);
        assertNoVideoAsked(dave);
    }

    @Test
    public void rejectingAFollowRequestFromItsRow() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long dave = server.addUser("70000000004", "secret4", "Dave Kim");
        long request = followRequest(dave, me);
        HistoryActivityFlavors history = openFromMyProfile();
        tab(history, "REQUESTS").performClick();
        waitUntil("Dave's request", () -> visibleTexts(history).contains("[asks to follow you Ann Lee ]"));

        openRowMenu(history);
        chooseMenuItem("Reject follow request from Dave Kim");
        // The count is taken before confirming, so the wait below needs a fresh user:get caused by
        // the rejection itself.
        int reloads = userGets(dave);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the rejection", () -> server.lastRequest("follow:discard") != null);
        assertEquals(String.valueOf(request), server.lastRequest("follow:discard").get("follow_id").asText());
        synchronized (server.state()) {
            // The discarded request stays in the state with status 2, and no follow is created.
            assertEquals(2, server.state().followRequests.get(request).status);
            assertFalse(server.state().isFollowing(dave, me));
        }
        waitUntil("Dave reloaded", () -> userGets(dave) > reloads);
        assertNoVideoAsked(dave);
    }

    @Test
    public void aLikesRowMenuBookmarksAndUnbookmarksTheVideo() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long harbour = server.addVideo(me, "Harbour at dawn", 59.93, 30.33);
        // The comment gives a row tied to the video, and that row's menu offers bookmarking.
        server.addComment(bob, harbour, "Nice");
        HistoryActivityFlavors history = openFromMyProfile();
        waitUntil("Bob's comment", () -> visibleTexts(history).contains("[Bob Ray]"));

        openRowMenu(history);
        chooseMenuItem("Bookmark");
        waitUntil("the bookmark", () -> "Bookmarked".equals(ShadowToast.getTextOfLatestToast()));
        // The bookmark request is keyed by the video's id.
        assertEquals(String.valueOf(harbour), server.lastRequest("bookmarks:add").get("video_id").asText());

        // The menu is opened afresh, and now that the bookmark exists it offers removal instead.
        openRowMenu(history);
        chooseMenuItem("Remove bookmark");
        waitUntil("the removal", () -> "Bookmark removed".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            assertTrue(server.state().bookmarks.isEmpty());
        }
    }

    @Test
    public void followingBackFromARequestsRow() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long carl = server.addUser("70000000003", "secret3", "Carl Day");
        // An existing follower shows in REQUESTS, and their row's menu offers following back.
        server.addFollow(carl, me);
        HistoryActivityFlavors history = openFromMyProfile();
        tab(history, "REQUESTS").performClick();
        waitUntil("Carl's row", () -> visibleTexts(history).contains("[Carl Day]"));

        openRowMenu(history);
        chooseMenuItem("Follow Carl Day");

        waitUntil("me following Carl", () -> {
            synchronized (server.state()) {
                return server.state().isFollowing(me, carl);
            }
        });
    }

    /** The way a user gets there: the History button of my profile. */
    private HistoryActivityFlavors openFromMyProfile() {
        launch();
        // constructProfileActivity(null) opens the signed-in user's own profile.
        ActivityLauncher.constructProfileActivity(null);
        MyProfileActivityFlavors profile = next(MyProfileActivityFlavors.class);
        // The wait for the "My history" text means the profile has loaded before infoBtn is
        // tapped.
        waitUntil("my profile", () -> visibleTexts(profile).contains("[My history]"));
        profile.findViewById(R.id.infoBtn).performClick();
        return next(HistoryActivityFlavors.class);
    }

    private static RelativeLayout tab(HistoryActivityFlavors history, String title) {
        // tabsLayouts is looked up by the tab's title text, for example "REQUESTS".
        return ((TabPageIndicatorMain) history.findViewById(R.id.indicator)).tabsLayouts.get(title);
    }

    /** The tab's counter as shown, or null when it shows none. */
    private static String badge(HistoryActivityFlavors history, String title) {
        // The counter view is reached through the LayoutTag set on the tab's layout.
        TextView counter = ((TabPageIndicatorMain.LayoutTag) tab(history, title).getTag()).textView;
        return counter == null || counter.getVisibility() != View.VISIBLE ? null : counter.getText().toString();
    }

    /** The menu button of the first row of the tab shown (the pager keeps its neighbours too). */
    private static void openRowMenu(HistoryActivityFlavors history) {
        ShadowAlertDialog.reset();
        ViewPager pager = history.findViewById(R.id.pager);
        // TAB_LIST is indexed by pager position, so only the current page's fragment is searched.
        // A search of the whole activity could hit a row in a neighbouring page.
        View shownTab = history.TAB_LIST.get(pager.getCurrentItem()).getFragment().getView();
        shownTab.findViewById(R.id.contextMenu).performClick();
        waitUntil("the row's menu", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /**
     * Counts the user:get requests for this user, comparing ids as text because that is how the
     * requests carry them.
     */
    private int userGets(long userId) {
        int n = 0;
        for (JsonNode request : server.requests("user:get"))
            if (request.get("user_id").asText().equals(String.valueOf(userId)))
                n++;
        return n;
    }

    /** The user's id never went out as a video's. */
    private void assertNoVideoAsked(long userId) {
        for (JsonNode request : server.requests("video:get"))
            assertFalse(request.toString(), request.get("video_id").asText().equals(String.valueOf(userId)));
    }

    /** A waiting follow request, as follow:follow to a user who approves followers makes it. */
    private long followRequest(long from, long to) {
        // Both records are written under a single lock, so the server never sees the request
        // without its history item.
        synchronized (server.state()) {
            State.FollowRequest request = new State.FollowRequest();
            // Ids come from the state's own counters for each kind, so they cannot clash with ids
            // the server hands out.
            request.id = server.state().nextId("follow_request");
            request.from = from;
            request.to = to;
            request.ts = State.now();
            server.state().followRequests.put(request.id, request);
            State.HistoryItem item = new State.HistoryItem();
            item.id = server.state().nextId("history");
            item.userId = to;
            item.type = "followers";
            item.event = "follow:follow";
            item.eventUserId = from;
            item.ts = State.now();
            item.status = 3;
            item.positive = true;
            // The history item points back to the request. This is the id that the row's accept
            // and reject actions send as follow_id.
            item.followRequestId = request.id;
            server.state().history.put(item.id, item);
            return request.id;
        }
    }
}
