/*
 * Robolectric tests of the home video list: switching the list to a grid, loading the next page
 * from the grid, and the taps on a card's author, comments and tags. Each test signs in, seeds the
 * test server with videos, opens the home screen and then drives the views. It checks either the
 * intent that the tap started or the server's last request of a given kind.
 */
package com.fentevio.appMain.videoListViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.fentevio.appMain.chat.VideoCommentsActivityFlavors;
import com.fentevio.appMain.player.VideoActivityFlavors;
import com.fentevio.appMain.profile.UsersProfileActivityFlavors;
import com.fentevio.appMain.search.SearchResultTabActivity;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VideoItemsFragmentBaseTest extends HomeScreen {

    /**
     * Clicks the view-change button in the list's first child, then waits until a second child
     * exists and is bound as a GridHolder, so grid rows are read from index 1.
     */
    private void switchToGrid() {
        list().getChildAt(0).findViewById(R.id.viewChangeButton).performClick();
        waitUntil("the grid", () -> list().getChildCount() > 1
                && list().getChildViewHolder(list().getChildAt(1)) instanceof VideoItemsFragmentBase.GridHolder);
    }

    @Test
    public void theGridShowsTwoVideosARowAndATapOpensThePlayer() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        long first = server.addVideo(me, "Video 1", 59.93, 30.33);
        server.addVideo(me, "Video 2", 59.93, 30.33);
        openHome(false);
        card("Video 2");

        switchToGrid();

        VideoItemsFragmentBase.GridHolder row = (VideoItemsFragmentBase.GridHolder) list().getChildViewHolder(list().getChildAt(1));
        // Two items are the first child plus one grid row that holds both videos.
        assertEquals(2, list().getAdapter().getItemCount());
        // The right cell of the row holds the earlier video, so its id is the one expected in the
        // player's video_id extra.
        row.rightGrid.performClick();
        assertEquals(String.valueOf(first), started(VideoActivityFlavors.class).getStringExtra("video_id"));
    }

    @Test
    public void theGridAsksForThePageAfterTheVideosItShows() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        for (int i = 1; i <= 45; i++)
            server.addVideo(me, "Video " + i, 59.93, 30.33);
        openHome(false);
        card("Video 45");
        switchToGrid();
        // Twenty videos on the first page at two a row give ten rows; with the first child that
        // makes 11 items.
        waitUntil("a page of ten rows", () -> list().getAdapter().getItemCount() == 11);

        scrollToEnd();

        // The first page's request has offset 0, so the wait lasts until a later request replaces
        // it; the next page then starts at 20, just after the twenty videos shown.
        waitUntil("the next page", () -> server.lastRequest("video:popular").get("offset").asInt() != 0);
        assertEquals(20, server.lastRequest("video:popular").get("offset").asInt());
    }

    @Test
    public void theAuthorTheCommentsAndATagOpenTheirScreens() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        // The server's state is read and written only under its lock, as every other access in
        // these tests is.
        synchronized (server.state()) {
            server.state().videos.get(video).tags = "calm #sea";
        }
        server.addComment(bob, video, "Nice");
        openHome(true);
        VideoItemsFragmentBase.ViewHolderFlavors card = card("Harbour at dawn");
        // The author's name on the card shows it is bound to Bob's video before any of its parts
        // is tapped.
        waitUntil("the author", () -> card.reporterNameAndVideowName.getText().toString().equals("Bob Ray"));

        card.layoutWithUserIcon.performClick();
        assertEquals(String.valueOf(bob), started(UsersProfileActivityFlavors.class).getStringExtra("user_id"));
        // After the app has run for a second, no second activity has been started, so one tap
        // opens only one profile screen.
        idle(1000);
        assertNull("one profile screen", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        card.commentsLayout.performClick();
        assertEquals(String.valueOf(video), started(VideoCommentsActivityFlavors.class).getStringExtra("video_id"));

        Spanned tags = (Spanned) card.tagsTextView.getText();
        // For "calm #sea" the tag starts at index 5, and the ClickableSpan covering [5, 6) is the
        // one clicked.
        int at = tags.toString().indexOf("#sea");
        tags.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(card.tagsTextView);
        assertEquals("#sea", started(SearchResultTabActivity.class).getStringExtra(SearchResultTabActivity.SIMPLE_SEARCH_STRING));
    }
}
