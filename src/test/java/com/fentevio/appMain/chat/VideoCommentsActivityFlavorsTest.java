/*
 * Tests the video comments screen, with Ann signed in and a video by Bob. openComments opens the
 * screen through ActivityLauncher with one comment and waits for its row. rows counts the list
 * adapter's items, and commentsOf copies them as CommentsParser.TypedMessage. The tests cover the
 * home card opening the screen, and posting a comment that shows at once, then gets its server id
 * and is deleted. They also cover a video with permission 1 locking the input, paging with a
 * pull-down, and a comment arriving live. lastComment reads the state under its lock.
 */
package com.fentevio.appMain.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.server.handlers.CommentsParser;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.State;

public class VideoCommentsActivityFlavorsTest extends AppTest {

    /**
     * Server ids, set by openComments or by a test that builds its own data.
     */
    private long me;
    private long bob;
    private long video;

    private VideoCommentsActivityFlavors openComments() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        bob = server.addUser("70000000002", "secret2", "Bob Stone");
        video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        server.addComment(bob, video, "Nice view");
        launch();
        ActivityLauncher.constructVideoCommentsActivity(String.valueOf(video));
        VideoCommentsActivityFlavors comments = next(VideoCommentsActivityFlavors.class);
        waitUntil("the comment", () -> visibleTexts(comments).contains("Bob Stone Nice view"));
        return comments;
    }

    /**
     * Counts the adapter's items, including a pending own comment that the server has not yet
     * confirmed.
     */
    private static int rows(Activity comments) {
        return ((ListView) comments.findViewById(R.id.chatListView)).getAdapter().getCount();
    }

    /**
     * Returns the last comment in the map's iteration order, taken as the newest, or null when
     * there are none.
     */
    private State.Comment lastComment() {
        synchronized (server.state()) {
            State.Comment last = null;
            for (State.Comment cm : server.state().comments.values())
                last = cm;
            return last;
        }
    }

    @Test
    public void aCardShowsItsCommentsAndItsCommentsAreaOpensThem() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        bob = server.addUser("70000000002", "secret2", "Bob Stone");
        video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        server.addComment(bob, video, "Nice view");

        Activity home = launch();
        // video:comment_get_list wraps each comment under its id; the card shows it unwrapped.
        waitUntil("the comment on the card", () -> visibleTexts(home).contains("[Bob Stone: Nice view ]"));
        // Tapping the card's comments area is how a user opens the comments screen for that video.
        home.findViewById(R.id.commentsLayout).performClick();
        VideoCommentsActivityFlavors comments = next(VideoCommentsActivityFlavors.class);

        waitUntil("the comment", () -> visibleTexts(comments).contains("Bob Stone Nice view"));
        // The screen asks video:comment_recent for this video. The track and can_comment requests
        // follow, and once they do, the input must be enabled.
        assertEquals(String.valueOf(video), server.lastRequest("video:comment_recent").get("video_id").asText());
        waitUntil("the video tracked", () -> server.lastRequest("video:track") != null
                && server.lastRequest("video:can_comment") != null);
        assertTrue(comments.findViewById(R.id.editText1).isEnabled());
    }

    @Test
    public void anOwnCommentIsPostedAndDeleted() {
        VideoCommentsActivityFlavors comments = openComments();

        ((EditText) comments.findViewById(R.id.editText1)).setText("Lovely light");
        comments.findViewById(R.id.onMessagePost).performClick();

        // Two rows right after posting, Bob's comment and the pending own one, show the comment is
        // added before the server answers.
        assertEquals(2, rows(comments));
        waitUntil("the comment on the server", () -> "Lovely light".equals(lastComment().body));
        // The id the server gave the new comment. It is used to match the shown copy and the later
        // delete request.
        long posted = lastComment().id;
        waitUntil("the comment shown", () -> visibleTexts(comments).contains("Ann Lee Lovely light"));
        // The event of our own comment gives the shown copy its server id.
        waitUntil("the server id", () -> {
            List<CommentsParser.TypedMessage> shown = commentsOf(comments);
            // Row 1 is the own comment. Its messageId must become the server's id before it can be
            // deleted by that id.
            return String.valueOf(posted).equals(shown.get(1).messageId);
        });

        ListView list = comments.findViewById(R.id.chatListView);
        // Child 1 of the ListView is the own comment's row. Its delete control asks for
        // confirmation in a dialog.
        list.getChildAt(1).findViewById(R.id.deleteMessage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the delete on the server", () -> server.lastRequest("video:comment_delete") != null);
        assertEquals(String.valueOf(posted), server.lastRequest("video:comment_delete").get("comment_id").asText());
        synchronized (server.state()) {
            // Unlike chat messages, a deleted comment is removed from the server's map. The screen
            // still shows a Deleted mark in its row.
            assertFalse(server.state().comments.containsKey(posted));
        }
        waitUntil("the deleted mark", () -> visibleTexts(comments).contains("[Deleted]"));
        assertFalse(visibleTexts(comments).contains("Lovely light"));
    }

    @Test
    public void aVideoThatRefusesCommentsLocksTheInput() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        bob = server.addUser("70000000002", "secret2", "Bob Stone");
        video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        synchronized (server.state()) {
            // Sets the video's permission to 1 under the state lock, before the screen asks for
            // it. This test expects that value to lock the input.
            server.state().videos.get(video).permission = 1;
        }
        launch();
        ActivityLauncher.constructVideoCommentsActivity(String.valueOf(video));
        VideoCommentsActivityFlavors comments = next(VideoCommentsActivityFlavors.class);

        waitUntil("the input locked", () -> !comments.findViewById(R.id.editText1).isEnabled());
        assertFalse(comments.findViewById(R.id.onMessagePost).isEnabled());
        assertFalse(comments.findViewById(R.id.smileFace).isEnabled());
        // Tapping the post area while it is locked must explain why, in a toast.
        comments.findViewById(R.id.commentPostLayout).performClick();
        waitUntil("the reason", () -> "Cannot post the comment".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pullingDownLoadsTheNextPage() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        bob = server.addUser("70000000002", "secret2", "Bob Stone");
        video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        // Twelve comments, so the first page shows ten and the pull-down fetches the remaining
        // two.
        for (int i = 1; i <= 12; i++)
            server.addComment(bob, video, "Comment " + i);
        launch();
        ActivityLauncher.constructVideoCommentsActivity(String.valueOf(video));
        VideoCommentsActivityFlavors comments = next(VideoCommentsActivityFlavors.class);
        waitUntil("the first page", () -> rows(comments) == 10);

        pullDown(comments.findViewById(R.id.swipe_container));

        waitUntil("the second page", () -> rows(comments) == 12);
        // The second request starts at offset 10, the number of rows already shown. Comment 1, the
        // oldest, must end up first in the list.
        assertEquals(10, server.lastRequest("video:comment_recent").get("offset").asInt());
        assertEquals("Comment 1", commentsOf(comments).get(0).body);
        assertFalse(((SwipeRefreshLayout) comments.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void othersCommentsArriveLive() {
        VideoCommentsActivityFlavors comments = openComments();

        server.addComment(bob, video, "Look at the boats");

        waitUntil("the live comment", () -> visibleTexts(comments).contains("Bob Stone Look at the boats"));
        // Exactly two rows: the live comment was added once, next to the original.
        assertEquals(2, rows(comments));
    }

    private static List<CommentsParser.TypedMessage> commentsOf(Activity comments) {
        ListView list = comments.findViewById(R.id.chatListView);
        List<CommentsParser.TypedMessage> items = new ArrayList<>();
        // Every adapter item is cast to TypedMessage, so the list is expected to hold only those.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            items.add((CommentsParser.TypedMessage) list.getAdapter().getItem(i));
        return items;
    }
}
