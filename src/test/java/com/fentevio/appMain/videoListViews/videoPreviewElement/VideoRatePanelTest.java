/*
 * Tests of the rate panel on a home-list card: like and dislike counts and icons, the refusal on
 * one's own video, the ban with its confirmation, bookmarks and sharing. bobsCard seeds a video by
 * another user and waits until the panel's buttons are bound. image reads the resource id a
 * drawable was made from, so icons are compared with R.drawable values. Results are checked on the
 * card's counters, the server's state and last requests, events on the app bus, and the started
 * share intent.
 */
package com.fentevio.appMain.videoListViews.videoPreviewElement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.internelEventBus.VideoUpdater;
import com.fentevio.appMain.videoListViews.HomeScreen;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.fentevio30.R;
import com.google.common.eventbus.Subscribe;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

public class VideoRatePanelTest extends HomeScreen {

    /**
     * Id of Bob's video, set by bobsCard.
     */
    private long video;

    /** Bob Ray's video on Ann Lee's home screen, its buttons ready. */
    private VideoItemsFragmentBase.ViewHolderFlavors bobsCard() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        openHome(false);
        VideoItemsFragmentBase.ViewHolderFlavors card = card("Harbour at dawn");
        waitUntil("the card's buttons", () -> card.likeLayout.hasOnClickListeners());
        return card;
    }

    /**
     * Returns the drawable resource id the ImageView's current drawable was created from.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void likeAndDislikeChangeTheCounts() {
        VideoItemsFragmentBase.ViewHolderFlavors card = bobsCard();

        card.likeLayout.performClick();
        // the buttons keep working while the collector runs
        waitUntil("one like", () -> {
            // The collection runs on each check of the condition, so it happens between the click
            // and the count update.
            System.gc();
            return card.likeCount.getText().toString().equals("1");
        });
        assertEquals(R.drawable.main_like_selected, image(card.likeLayout.findViewById(R.id.likeImage)));
        assertNotNull(server.lastRequest("video:set_like"));
        // the video:get the server's like event starts may still be on its way: let it land
        idle(1000);

        // A dislike after a like moves the mark: the dislike count becomes 1 and the like count
        // drops back to 0.
        card.dislikeLayout.performClick();
        waitUntil("one dislike", () -> card.dislikeCount.getText().toString().equals("1"));
        assertEquals("0", card.likeCount.getText().toString());
        idle(1000);

        // A second tap on dislike takes it back: unset_dislike is sent, the count returns to 0 and
        // the icon to the unselected one.
        card.dislikeLayout.performClick();
        waitUntil("no dislike", () -> card.dislikeCount.getText().toString().equals("0"));
        assertNotNull(server.lastRequest("video:unset_dislike"));
        assertEquals(R.drawable.main_dislike, image(card.dislikeLayout.findViewById(R.id.dislikeImage)));
    }

    @Test
    public void onesOwnVideoCannotBeMarked() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        server.addVideo(me, "My own", 59.93, 30.33);
        openHome(false);
        VideoItemsFragmentBase.ViewHolderFlavors card = card("My own");
        waitUntil("the card's buttons", () -> card.likeLayout.hasOnClickListeners());

        // Both taps on one's own video are refused with the same toast, and neither set_like nor
        // set_ban reaches the server.
        card.likeLayout.performClick();
        card.banLayout.performClick();

        waitUntil("the refusal", () -> home.getString(R.string.txt_applied_to_yourself).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.lastRequest("video:set_like"));
        assertNull(server.lastRequest("video:set_ban"));
    }

    @Test
    public void aBanIsConfirmedFirstAndCanBeTakenBack() {
        VideoItemsFragmentBase.ViewHolderFlavors card = bobsCard();
        card.banLayout.performClick();
        // Cancel on the first confirmation. The reset clears the recorded dialogs, so the latest
        // dialog read next must be the one the second tap shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowAlertDialog.reset();

        // after Cancel the next tap asks again
        card.banLayout.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.txt_are_you_sure_you_want_to_ban), shadowOf(confirm).getMessage().toString());
        // Nothing is sent to the server until the ban is confirmed.
        assertNull(server.lastRequest("video:set_ban"));
        assertNull(server.lastRequest("video:unset_ban"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("one ban", () -> card.banCount.getText().toString().equals("1"));
        synchronized (server.state()) {
            assertTrue(server.state().videos.get(video).bans.containsKey(me));
        }

        // A tap on a video already banned takes the ban back without any confirmation.
        card.banLayout.performClick();
        waitUntil("no ban", () -> card.banCount.getText().toString().equals("0"));
        assertNotNull(server.lastRequest("video:unset_ban"));
    }

    @Test
    public void aBookmarkIsAddedAndRemovedAndTheVideoShared() {
        VideoItemsFragmentBase.ViewHolderFlavors card = bobsCard();
        AtomicInteger updates = new AtomicInteger();
        // Counts VideoUpdater events on the app bus; each bookmark change is expected to post one,
        // so the count reaches 1 and then 2.
        MainApplication.bus().register(new Object() {
            @Subscribe
            public void on(VideoUpdater event) {
                updates.incrementAndGet();
            }
        });
        ImageView star = card.bookmarkLayout.findViewById(R.id.bookMarkIcoin);

        card.bookmarkLayout.performClick();
        waitUntil("the bookmark", () -> updates.get() == 1);
        synchronized (server.state()) {
            assertTrue(server.state().bookmarks.values().stream().anyMatch(b -> b.userId == me && b.videoId == video));
        }
        // The list redraws the card from each reloaded video, possibly after the event.
        waitUntil("the full star", () -> image(star) == R.drawable.main_star);

        card.bookmarkLayout.performClick();
        waitUntil("the bookmark removed", () -> updates.get() == 2);
        synchronized (server.state()) {
            assertTrue(server.state().bookmarks.isEmpty());
        }
        waitUntil("the empty star", () -> image(star) == R.drawable.main_bookmark_unselected);

        card.shareLayout.performClick();
        // Sharing starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the video's web
        // link, with no '%' in the text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("http://127.0.0.1:18081/#/video/" + video));
        assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).contains("%"));
    }
}
