/*
 * Robolectric test that the player's menu acts only on the video whose page is in view. It opens
 * the home list, uses a card's "watch in new window" item to start the player, and waits until
 * both pager pages exist as VideoAndMapFragment instances. It then bookmarks from the running
 * page's menu and checks that the server holds one bookmark, for the card's video.
 */
package com.fentevio.appMain.player;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fentevio.appMain.videoListViews.HomeScreen;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

public class VideoAndMapFragmentTest extends HomeScreen {

    @Test
    public void aMenuItemActsOnThePageInViewOnly() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        server.addVideo(bob, "Forest walk", 59.93, 30.33, new byte[]{1, 2, 3});
        long shown = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33, new byte[]{1, 2, 3});
        openHome(false);
        VideoItemsFragmentBase.ViewHolderFlavors card = card("Harbour at dawn");
        waitUntil("the card's menu", () -> card.contextMenuForVideo.hasOnClickListeners());
        // the card menu's new window takes the list's request: its pages are this video and the next
        card.contextMenuForVideo.performClick();
        waitUntil("the card menu", () -> ShadowDialog.getLatestDialog() != null);
        ((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                home.getString(R.string.wedcam_watch_in_new_window)).getParent()).performClick();
        VideoActivity player = next(VideoActivityFlavors.class);
        // Two fragments means the neighbouring video's page is built too, so an action applied to
        // the wrong fragment would bookmark the other video and fail the videoId check.
        waitUntil("both pages", () -> player.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoAndMapFragment).count() == 2);

        player.getRunning().view.findViewById(R.id.playerMenu).performClick();
        chooseMenuItem(player.getString(R.string.txt_bookmark));

        waitUntil("the bookmark", () -> player.getString(R.string.txt_bookmarked_video).equals(ShadowToast.getTextOfLatestToast()));
        // The pause gives any extra bookmark request time to reach the server before the count of
        // exactly one is asserted.
        idle(1000);
        synchronized (server.state()) {
            assertEquals(1, server.state().bookmarks.size());
            State.Bookmark bookmark = server.state().bookmarks.values().iterator().next();
            assertEquals(shown, bookmark.videoId);
        }
    }
}
