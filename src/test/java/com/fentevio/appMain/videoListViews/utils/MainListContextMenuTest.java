/*
 * Tests of the context menu on a home-list card: follow, unfollow and dropping a follower, a
 * failed follow, opening a chat, downloading, opening a new window, and editing and deleting one's
 * own video. bobsCard seeds the server and returns a card whose menu is ready. choose opens that
 * menu and taps the line found by its text prefix. viewWithPrefix and texts walk the dialog's view
 * tree to find that line or list every text when it is missing. Results are checked in the
 * server's state, its last requests, toasts and started intents.
 */
package com.fentevio.appMain.videoListViews.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fentevio.appMain.alertWindows.VideoSettingsMenuFlavors;
import com.fentevio.appMain.chat.OurChatActivity;
import com.fentevio.appMain.player.VideoActivityFlavors;
import com.fentevio.appMain.videoListViews.HomeScreen;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainListContextMenuTest extends HomeScreen {

    /**
     * Bob's user id, set by bobsCard and used by the tests afterwards.
     */
    private long bob;
    /**
     * Bob's video id, set by bobsCard and used to check the download URL.
     */
    private long video;

    /**
     * Signs in Ann Lee, adds Bob Ray with one video, opens home and waits until the card's menu
     * button has a click listener, so it can be tapped.
     */
    private VideoItemsFragmentBase.ViewHolderFlavors bobsCard() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        bob = server.addUser("70000000002", "secret2", "Bob Ray");
        video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33, new byte[] {1, 2, 3});
        openHome(false);
        VideoItemsFragmentBase.ViewHolderFlavors card = card("Harbour at dawn");
        waitUntil("the card's menu", () -> card.contextMenuForVideo.hasOnClickListeners());
        return card;
    }

    /** Taps the card's menu button and the menu line that starts with the text. */
    private void choose(VideoItemsFragmentBase.ViewHolderFlavors card, String line) {
        // The dialog shown before the tap lets the wait tell the new menu from an earlier one;
        // without it, a second choose in the same test would find the previous menu at once.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        card.contextMenuForVideo.performClick();
        waitUntil("the menu", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        View menu = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(android.R.id.content);
        View text = viewWithPrefix(menu, line);
        // On failure the message lists every text the menu shows.
        assertTrue("the menu offers " + line + ": " + texts(menu), text != null);
        ((View) text.getParent()).performClick();
    }

    /**
     * Depth-first search that returns the first TextView whose text starts with the prefix, or
     * null if there is none. Because it matches prefixes, "Follow Bob Ray" does not match
     * "Unfollow me from Bob Ray".
     */
    private static View viewWithPrefix(View root, String prefix) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().startsWith(prefix))
            return root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = viewWithPrefix(((android.view.ViewGroup) root).getChildAt(i), prefix);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Joins the text of each TextView in the tree, each one in brackets, in depth-first order.
     * Views that are neither TextViews nor ViewGroups add nothing.
     */
    private static String texts(View root) {
        if (root instanceof android.widget.TextView)
            return "[" + ((android.widget.TextView) root).getText() + "]";
        StringBuilder all = new StringBuilder();
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
                all.append(texts(((android.view.ViewGroup) root).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void theMenuFollowsUnfollowsAndDropsAFollower() {
        VideoItemsFragmentBase.ViewHolderFlavors card = bobsCard();
        // Bob already follows Ann, so the menu can also offer to drop him as her follower.
        server.addFollow(bob, me);

        choose(card, "Follow Bob Ray");
        waitUntil("the follow", () -> server.lastRequest("follow:follow") != null);
        // The toast confirms the follow only after the request has been sent.
        waitUntil("the toast", () -> "Now you follow Bob Ray".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            assertTrue(server.state().isFollowing(me, bob));
        }

        // Unfollow removes Ann's follow of Bob and disfollow removes Bob's follow of Ann, and the
        // checks below cover both directions.
        choose(card, "Unfollow me from Bob Ray");
        waitUntil("the unfollow", () -> server.lastRequest("follow:unfollow") != null);
        choose(card, "Unfollow Bob Ray from me");
        waitUntil("the follower dropped", () -> server.lastRequest("follow:disfollow") != null);
        synchronized (server.state()) {
            assertFalse(server.state().isFollowing(me, bob));
            assertFalse(server.state().isFollowing(bob, me));
        }
    }

    @Test
    public void aFollowThatFailsSaysSo() {
        VideoItemsFragmentBase.ViewHolderFlavors card = bobsCard();
        // With Bob gone from the server, the follow request fails and the app shows its generic
        // error toast.
        synchronized (server.state()) {
            server.state().users.remove(bob);
        }

        choose(card, "Follow Bob Ray");

        waitUntil("the error", () -> home.getString(R.string.txt_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMenuOpensAChatDownloadsAndOpensANewWindow() {
        VideoItemsFragmentBase.ViewHolderFlavors card = bobsCard();

        choose(card, "Private chat with Bob Ray");
        // The chat screen is started at once, with Bob's id as user_id.
        assertEquals(String.valueOf(bob), started(OurChatActivity.class).getStringExtra("user_id"));

        choose(card, home.getString(R.string.context_download_video));
        // The download opens the system downloads screen. Other started activities before it are
        // skipped until its action shows up.
        waitUntil("the downloads screen", () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return intent != null && DownloadManager.ACTION_VIEW_DOWNLOADS.equals(intent.getAction());
        });
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download is queued, for the video's .flv file on the local test server; a
        // video with id n gives a URL ending in /videos/n.flv.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://127.0.0.1:18081/videos/" + video + ".flv", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        choose(card, home.getString(R.string.wedcam_watch_in_new_window));
        assertEquals(String.valueOf(video), started(VideoActivityFlavors.class).getStringExtra("video_id"));
    }

    @Test
    public void onesOwnVideoIsEditedAndDeletedFromTheMenu() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        // A second video keeps a card in the list after "My own" is deleted.
        server.addVideo(me, "Another", 59.93, 30.33);
        long mine = server.addVideo(me, "My own", 59.93, 30.33);
        openHome(false);
        VideoItemsFragmentBase.ViewHolderFlavors card = card("My own");
        waitUntil("the card's menu", () -> card.contextMenuForVideo.hasOnClickListeners());

        choose(card, home.getString(R.string.context_menu_edit));
        Intent edit = started(VideoSettingsMenuFlavors.class);
        assertEquals(String.valueOf(mine), edit.getStringExtra("video_id"));
        // Robolectric records the started intent but does not create the activity, so it is built
        // from that intent here; its setup shows the settings dialog.
        Robolectric.buildActivity(VideoSettingsMenuFlavors.class, edit).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button on the settings dialog leads to a confirmation question, and its
        // positive button confirms the delete.
        waitUntil("the confirmation", () -> home.getString(R.string.txt_ask_for_confirm)
                .equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("the delete", () -> server.lastRequest("video:delete") != null);
        // The deleted video's title disappears from the screen while the other card still shows.
        waitUntil("the list without it", () -> !visibleTexts(home).contains("My own"));
        card("Another");
    }
}
