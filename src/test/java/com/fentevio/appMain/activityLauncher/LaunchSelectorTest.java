/*
 * Opens links the way the system would and checks where LaunchSelector sends them. A video link
 * goes to the home screen and then the player for that video, and a profile link to the home
 * screen and then that user's profile. A start with neither push extras nor a link just finishes.
 */
package com.fentevio.appMain.activityLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.player.VideoActivityFlavors;
import com.fentevio.appMain.profile.UsersProfileActivityFlavors;
import com.fentevio.appMain.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchSelectorTest extends AppTest {

    /** A link as the system opens it: a VIEW intent sent to the activity that takes it. */
    private static Activity openLink(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The package manager picks the activity registered for the VIEW intent, so the link
        // passes through the app's own link filters rather than naming LaunchSelector directly.
        ResolveInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // Making the intent explicit lets start() launch the resolved activity.
        view.setComponent(new ComponentName(taker.activityInfo.packageName, taker.activityInfo.name));
        return start(view);
    }

    @Test
    public void aVideoLinkOpensTheHomeScreenThenTheVideo() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);

        // The link is built by the app's Utils, so it has the form the app itself produces for
        // videos.
        Activity selector = openLink(Utils.getWebPathForVideo(String.valueOf(video)));

        assertTrue(selector instanceof LaunchSelector);
        next(MainTabActivity.class);
        VideoActivityFlavors player = next(VideoActivityFlavors.class);
        assertEquals(String.valueOf(video), player.getIntent().getStringExtra("video_id"));
        assertEquals(String.valueOf(video), server.lastRequest("video:get").get("video_id").asText());
        // Once it has handed off to the home screen and the player, the selector itself must be
        // finishing.
        assertTrue(selector.isFinishing());
    }

    @Test
    public void aProfileLinkOpensThatUsersProfile() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");

        openLink("http://127.0.0.1:18081/#/profile/" + bob);

        next(MainTabActivity.class);
        UsersProfileActivityFlavors profile = next(UsersProfileActivityFlavors.class);
        assertEquals(String.valueOf(bob), profile.getIntent().getStringExtra("user_id"));
    }

    @Test
    public void withNeitherPushExtrasNorALinkItCloses() {
        Activity selector = start(new Intent(RuntimeEnvironment.getApplication(), LaunchSelector.class));

        assertTrue(selector.isFinishing());
    }
}
