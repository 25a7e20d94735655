/*
 * Robolectric tests of the profile screens: the signed-in user's own profile, another user's, a
 * deleted user's, and the support profile. Each test seeds server state (regions, videos, follows,
 * likes, flags) under its lock, calls launch, and opens a profile through ActivityLauncher. It
 * then polls visibleTexts for groups of bracketed labels and checks which user_id the server's
 * last requests carried. The follow tests read the server's follow relation after each step
 * through the locked following helper.
 */
package com.fentevio.appMain.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.login.ActivityLoginUserFlavors;
import com.fentevio.appMain.map.ProfileMapActivity;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** The header and the video list share the screen: a tall one shows both. */
@Config(qualifiers = "w360dp-h1000dp")
public class ProfileTest extends AppTest {

    @Test
    public void myProfileShowsMyHeaderCountsRegionAndVideos() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        synchronized (server.state()) {
            // Region "Bavaria" with country code "de" is expected to render as "Bavaria, Germany".
            server.state().users.get(me).region = "Bavaria";
            server.state().users.get(me).country = "de";
        }
        server.addVideo(me, "Harbour at dawn", 59.93, 30.33);
        server.addVideo(bob, "Bob's walk", 59.93, 30.33);
        server.addFollow(bob, me);
        launch();

        ActivityLauncher.constructProfileActivity(null);
        MyProfileActivityFlavors profile = next(MyProfileActivityFlavors.class);

        waitUntil("the header and my video", () -> visibleTexts(profile).contains("[Bavaria, Germany]")
                && visibleTexts(profile).contains("[1] [Videos]")
                && visibleTexts(profile).contains("[0] [I follow] [1] [my followers]")
                && visibleTexts(profile).contains("[Harbour at dawn]"));
        assertFalse(visibleTexts(profile).contains("Bob's walk"));
        // The count request is read with Jackson's path and the list request with get. For an
        // absent user_id, path gives a missing node whose text is "", while get gives null and
        // this line would throw.
        assertEquals(String.valueOf(me), server.lastRequest("video:count").path("user_id").asText());
        assertEquals(String.valueOf(me), server.lastRequest("video:mine").get("user_id").asText());
    }

    /**
     * Logging out asks for confirmation. The profile stays open until the positive button is
     * pressed; then the login screen starts, the profile finishes and the stored cookie is empty.
     */
    @Test
    public void signingOutFromMyProfileAsksFirst() {
        signIn("70000000001", "secret1", "Ann Lee");
        launch();
        ActivityLauncher.constructProfileActivity(null);
        MyProfileActivityFlavors profile = next(MyProfileActivityFlavors.class);
        waitUntil("the header", () -> visibleTexts(profile).contains("[Log out]"));

        profile.findViewById(R.id.logoutBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Log out of the app?", shadowOf(confirm).getMessage().toString());
        // Checked before confirming, so a logout that skipped the dialog fails here.
        assertFalse(profile.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        next(ActivityLoginUserFlavors.class);
        assertTrue(profile.isFinishing());
        assertEquals("", MainApplication.loginController().getCookie());
    }

    /**
     * Bob's profile must show his name, his video count, the follow labels and the FOLLOW and CHAT
     * buttons, and list only his video, fetched with his id. Tapping the static map must open the
     * map screen for him.
     */
    @Test
    public void anotherUsersProfileShowsTheirHeaderButtonsAndVideos() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        server.addVideo(bob, "Bob's walk", 59.93, 30.33);
        server.addVideo(me, "Harbour at dawn", 59.93, 30.33);
        launch();

        ActivityLauncher.constructProfileActivity(String.valueOf(bob));
        UsersProfileActivityFlavors profile = next(UsersProfileActivityFlavors.class);

        waitUntil("Bob's header, buttons and video", () -> visibleTexts(profile).contains("[Bob Ray")
                && visibleTexts(profile).contains("[1] [Videos]")
                && visibleTexts(profile).contains("[Following]") && visibleTexts(profile).contains("[Followers]")
                && visibleTexts(profile).contains("[FOLLOW ]") && visibleTexts(profile).contains("[CHAT ]")
                && visibleTexts(profile).contains("[Bob's walk]"));
        assertFalse(visibleTexts(profile).contains("Harbour at dawn"));
        assertEquals(String.valueOf(bob), server.lastRequest("video:recent").get("user_id").asText());
        assertEquals(String.valueOf(bob), server.lastRequest("user:get").get("user_id").asText());

        profile.findViewById(R.id.staticMap).performClick();
        ProfileMapActivity map = next(ProfileMapActivity.class);
        assertEquals(String.valueOf(bob), map.getIntent().getStringExtra("user_id"));
    }

    /**
     * Opening a deleted user's profile must show a "Deleted user" toast and never start
     * UsersProfileActivity.
     */
    @Test
    public void aDeletedUsersProfileDoesNotOpen() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        synchronized (server.state()) {
            server.state().users.get(bob).deleted = true;
        }
        launch();

        ActivityLauncher.constructProfileActivity(String.valueOf(bob));

        waitUntil("the toast", () -> "Deleted user".equals(ShadowToast.getTextOfLatestToast()));
        idle(500);
        Intent started;
        // Robolectric's getNextStartedActivity removes one intent per call and returns null once
        // none remain, so the loop checks each started intent once.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            assertFalse(started.getComponent().getClassName().contains("UsersProfileActivity"));
    }

    /**
     * The support profile shows site-wide stats for the last 24 hours: 2 videos from two users and
     * 1 like. It also shows the support buttons and leaves the rating count INVISIBLE.
     */
    @Test
    public void theSupportProfileShowsTheSitesLast24Hours() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        server.addVideo(me, "Harbour at dawn", 59.93, 30.33);
        long walk = server.addVideo(bob, "Bob's walk", 59.93, 30.33);
        synchronized (server.state()) {
            // The like is stamped with State.now(), so it falls inside the last 24 hours.
            server.state().videos.get(walk).likes.put(me, State.now());
        }
        launch();

        ActivityLauncher.constructSupportActivity();
        UsersProfileActivityFlavors profile = next(UsersProfileActivityFlavors.class);

        waitUntil("the stats and the support buttons", () -> visibleTexts(profile).contains("[In the last 24 hours]")
                && visibleTexts(profile).contains("[2] [Videos]") && visibleTexts(profile).contains("[1] [Likes]")
                && visibleTexts(profile).contains("[Friends]") && visibleTexts(profile).contains("[HELP ]")
                && visibleTexts(profile).contains("[I LIKE IT ]") && visibleTexts(profile).contains("[SUPPORT CHAT ]"));
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.count_rating).getVisibility());
        assertNotNull(server.lastRequest("user:social_stats_24h"));
    }

    /**
     * Following takes one click and shows a toast. Unfollowing asks first, and the server keeps
     * the follow until the dialog is confirmed.
     */
    @Test
    public void followingAndUnfollowingFromAProfile() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        launch();
        ActivityLauncher.constructProfileActivity(String.valueOf(bob));
        UsersProfileActivityFlavors profile = next(UsersProfileActivityFlavors.class);
        waitUntil("the follow button", () -> visibleTexts(profile).contains("[FOLLOW ]"));

        profile.findViewById(R.id.followBtn).performClick();
        waitUntil("the unfollow button", () -> visibleTexts(profile).contains("[UNFOLLOW ]"));
        assertEquals("Now you follow Bob Ray", ShadowToast.getTextOfLatestToast());
        assertTrue(following(me, bob));

        // The dialog shadow is reset so the wait below can only see the unfollow confirmation, not
        // a dialog from earlier.
        ShadowAlertDialog.reset();
        profile.findViewById(R.id.followBtn).performClick();
        waitUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(following(me, bob));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the follow button again", () -> visibleTexts(profile).contains("[FOLLOW ]"));
        assertFalse(following(me, bob));
        assertEquals("You unfollowed Bob Ray", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Bob approves his followers, so the click only files a request. Exactly one toast may appear,
     * the button must still read FOLLOW, no follow may exist, and the stored request must have
     * status 3.
     */
    @Test
    public void followingAUserWhoApprovesFollowersOnlySendsARequest() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        synchronized (server.state()) {
            server.state().users.get(bob).followApprove = true;
        }
        launch();
        ActivityLauncher.constructProfileActivity(String.valueOf(bob));
        UsersProfileActivityFlavors profile = next(UsersProfileActivityFlavors.class);
        waitUntil("the follow button", () -> visibleTexts(profile).contains("[FOLLOW ]"));

        profile.findViewById(R.id.followBtn).performClick();

        waitUntil("the toast", () -> "Added to the ones you follow".equals(ShadowToast.getTextOfLatestToast()));
        // The pause lets any second toast appear before shownToastCount is required to be 1.
        idle(1000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(visibleTexts(profile).contains("[FOLLOW ]"));
        assertFalse(following(me, bob));
        synchronized (server.state()) {
            State.FollowRequest request = server.state().followRequests.values().iterator().next();
            assertEquals(3, request.status);
        }
    }

    /**
     * Reads the relation under the state lock, like every other state access in this class.
     */
    private boolean following(long from, long to) {
        synchronized (server.state()) {
            return server.state().isFollowing(from, to);
        }
    }
}
