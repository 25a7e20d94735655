package com.fentevio.appMain.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.model.UserRoles;
import com.fentevio.appMain.profile.UsersProfileActivityFlavors;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

public class FollowersTest extends AppTest {

    @Test
    public void myFollowersListOpensAFollowersProfileAndFollowsBack() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        // The first argument follows the second, so the new user becomes a follower of the
        // signed-in one and shows up in the followers list.
        server.addFollow(bob, me);
        launch();

        ActivityLauncher.constructFollowersActivity();
        FollowersActivity screen = next(FollowersActivity.class);
        // waitUntil polls because the row appears only after the list has loaded from the backend.
        waitUntil("Bob's row", () -> visibleTexts(screen).contains("[Bob Ray]"));

        // With a single follower, the first followCell is that follower's row. The profile it
        // opens gets the user id as a string extra.
        screen.findViewById(R.id.followCell).performClick();
        UsersProfileActivityFlavors profile = next(UsersProfileActivityFlavors.class);
        assertEquals(String.valueOf(bob), profile.getIntent().getStringExtra("user_id"));

        // The menu is opened on the list screen again, even though a profile was started on top of
        // it.
        openRowMenu(screen);
        chooseMenuItem("Follow Bob Ray");
        // Following back is confirmed from the server state, not from the UI.
        waitUntil("me following Bob", () -> {
            synchronized (server.state()) {
                return server.state().isFollowing(me, bob);
            }
        });
    }

    @Test
    public void unfollowingAFollowerFromMeRemovesTheRow() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        server.addFollow(bob, me);
        launch();

        ActivityLauncher.constructFollowersActivity();
        FollowersActivity screen = next(FollowersActivity.class);
        waitUntil("Bob's row", () -> visibleTexts(screen).contains("[Bob Ray]"));

        openRowMenu(screen);
        chooseMenuItem("Unfollow Bob Ray from me");

        waitUntil("the row to leave", () -> !visibleTexts(screen).contains("[Bob Ray]"));
        // The unfollow-from-me action goes out as follow:disfollow, with the follower's id as text
        // in user_id.
        assertEquals(String.valueOf(bob), server.lastRequest("follow:disfollow").get("user_id").asText());
        synchronized (server.state()) {
            assertFalse(server.state().isFollowing(bob, me));
        }
    }

    @Test
    public void theSystemUsersFollowersAreTitledAsFriends() {
        signIn("70000000001", "secret1", "Ann Lee");
        launch();

        ActivityLauncher.constructSupportActivity();
        UsersProfileActivityFlavors profile = next(UsersProfileActivityFlavors.class);
        // The support entry opens the system user's profile, whose header labels its followers as
        // Friends. The test waits for that label before tapping the followers button.
        waitUntil("the system user's header", () -> visibleTexts(profile).contains("[Friends]"));
        profile.findViewById(R.id.myFollowersBtn).performClick();

        FollowersActivity screen = next(FollowersActivity.class);
        // The followers screen gets the system user's id from the profile it was opened from.
        assertEquals(String.valueOf(BackendServer.SYSTEM_USER_ID), screen.getIntent().getStringExtra("user_id"));
        // what the screen reads to title them as friends before the user's name is there
        assertEquals(UserRoles.SYSTEM_USER_TYPE, screen.getIntent().getIntExtra("user_type", 0));
        waitUntil("the title", () -> visibleTexts(screen).contains("[Friends of "));
    }

    @Test
    public void unfollowingSomeoneIFollowRemovesTheRow() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long carl = server.addUser("70000000003", "secret3", "Carl Day");
        server.addFollow(me, bob);
        server.addFollow(me, carl);
        launch();

        ActivityLauncher.constructIFollowActivity();
        MyFriendsActivity screen = next(MyFriendsActivity.class);
        waitUntil("both rows", () -> visibleTexts(screen).contains("[Bob Ray]") && visibleTexts(screen).contains("[Carl Day]"));

        openRowMenu(screen);
        chooseMenuItem("Unfollow me from Bob Ray");

        // The list reloads, and each row shows its name once the user is read again.
        waitUntil("Bob's row to leave and Carl's to stay",
                () -> !visibleTexts(screen).contains("[Bob Ray]") && visibleTexts(screen).contains("[Carl Day]"));
        // Unfollowing goes out as follow:unfollow with the followed user's id. The next line
        // checks that no bookmarks:delete request was sent along with it.
        assertEquals(String.valueOf(bob), server.lastRequest("follow:unfollow").get("user_id").asText());
        assertTrue(server.requests("bookmarks:delete").isEmpty());
    }

    /** The first row's menu button, once the row is filled. */
    private static void openRowMenu(Activity screen) {
        // The reset clears the last recorded dialog, so the wait below can only succeed on the
        // menu opened by this click.
        ShadowAlertDialog.reset();
        screen.findViewById(R.id.contextMenu).performClick();
        waitUntil("the row's menu", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }
}
