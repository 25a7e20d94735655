/*
 * Tests the bookmarks screen, reached through the My bookmarks button of one's own profile. Rows
 * are matched through the strings visibleTexts builds. A row's title link opens its video and the
 * avatar opens the author's profile. The row menu's Remove bookmark sends bookmarks:delete and
 * drops only that row. One test feeds a stale next page into the list after a pull-down refresh
 * and expects it to be ignored. Another checks that a guest gets the sign-in dialog, no
 * BookmarksActivity start and no bookmarks request.
 */
package com.fentevio.appMain.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.core.PaginationStreamContainer;
import com.fentevio.appMain.helpers.RecyclerViewHelper;
import com.fentevio.appMain.model.BookmarkItem;
import com.fentevio.appMain.player.VideoActivityFlavors;
import com.fentevio.appMain.profile.MyProfileActivityFlavors;
import com.fentevio.appMain.profile.UsersProfileActivityFlavors;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.IdleCallbackSimple;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import rx.subjects.PublishSubject;

public class BookmarksActivityTest extends AppTest {

    @Test
    public void myBookmarksOpenTheirVideoAndItsAuthor() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long walk = server.addVideo(bob, "Bob's walk", 59.93, 30.33);
        server.addBookmark(me, walk);
        BookmarksActivity screen = openFromMyProfile();

        waitUntil("the bookmark", () -> visibleTexts(screen).contains("[Bob's walk (Bob Ray) ]"));

        TextView text = screen.findViewById(R.id.reportName);
        ((Spanned) text.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(text);
        VideoActivityFlavors video = next(VideoActivityFlavors.class);
        assertEquals(String.valueOf(walk), video.getIntent().getStringExtra("video_id"));

        // The avatar may not have a click listener yet when the row first shows, so the test waits
        // for one before clicking.
        waitUntil("the author's avatar", () -> screen.findViewById(R.id.roundImage).hasOnClickListeners());
        screen.findViewById(R.id.roundImage).performClick();
        UsersProfileActivityFlavors profile = next(UsersProfileActivityFlavors.class);
        assertEquals(String.valueOf(bob), profile.getIntent().getStringExtra("user_id"));
        assertTrue(server.lastRequest("bookmarks:get_list").get("items").has("1"));
    }

    @Test
    public void removingABookmarkRemovesItsRow() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        long walk = server.addVideo(bob, "Bob's walk", 59.93, 30.33);
        long swim = server.addVideo(bob, "Bob's swim", 59.93, 30.33);
        server.addBookmark(me, walk);
        server.addBookmark(me, swim);
        BookmarksActivity screen = openFromMyProfile();
        // Rows are matched by prefix because the author's name follows the title in the row text.
        waitUntil("both bookmarks", () -> visibleTexts(screen).contains("[Bob's walk") && visibleTexts(screen).contains("[Bob's swim"));

        // the newest bookmark comes first
        screen.findViewById(R.id.contextMenu).performClick();
        waitUntil("the row's menu", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Removes the swim bookmark, so the test can then check that the walk row stays and that
        // exactly one bookmark is left on the server.
        chooseMenuItem("Remove bookmark");

        waitUntil("the row to leave", () -> !visibleTexts(screen).contains("[Bob's swim"));
        assertTrue(visibleTexts(screen).contains("[Bob's walk"));
        assertEquals(String.valueOf(swim), server.lastRequest("bookmarks:delete").get("video_id").asText());
        // Reads the server state under its lock, as every test here does.
        synchronized (server.state()) {
            assertEquals(1, server.state().bookmarks.size());
        }
    }

    @Test
    public void aNextPageThatArrivesAfterAPullDownIsNotAddedToTheNewList() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        server.addBookmark(me, server.addVideo(bob, "Bob's walk", 59.93, 30.33));
        BookmarksActivity screen = openFromMyProfile();
        // The test drives paging through the screen's RecyclerViewHelper directly instead of by
        // scrolling.
        RecyclerViewHelper<BookmarkItem> list = screen.recyclerViewHelper;
        waitUntil("the bookmark", () -> list.dataList.size() == 1);
        // A copy of the rows before the refresh. It is fed back later as the late page's data.
        List<BookmarkItem> shown = new ArrayList<>(list.dataList);

        // A PublishSubject emits nothing until onNext, so this page request stays open through the
        // refresh below.
        PublishSubject<PaginationStreamContainer> nextPage = PublishSubject.create();
        list.loadNewPage(nextPage, true);
        boolean[] refreshed = new boolean[1];
        // onOk marks the refresh as done. The flag is an array so the anonymous class can set it.
        screen.setIdleCallback(new IdleCallbackSimple() {
            public void onBegin() {
            }

            public void onOk() {
                refreshed[0] = true;
            }
        });
        pullDown(screen.findViewById(R.id.swipe_container));
        waitUntil("the refreshed list", () -> refreshed[0]);
        // The held page now arrives, after the pull-down has already reloaded the list. It carries
        // the same single bookmark.
        nextPage.onNext(new PaginationStreamContainer<BookmarkItem>().setDataList(shown));
        idle(500);

        // If the late page had been appended, the list would hold two rows. The start offset for
        // the next request also stays at 1, matching the single row.
        assertEquals(1, list.dataList.size());
        assertEquals(1, list.itemToStartRequestWith);
    }

    @Test
    public void aGuestGetsTheSignInDialogInstead() {
        // The guest button on the sign-in screen switches to guest mode. The test waits for
        // CutVersion to report it before expecting the main tabs.
        signInScreen().findViewById(R.id.tvGuest).performClick();
        waitUntil("guest mode", CutVersion::getIsGuest);
        next(MainTabActivity.class);

        ActivityLauncher.constructBookmarksActivity();

        assertEquals("YOU ARE NOT LOGGED IN", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvNoTLogIn)).getText().toString());
        Intent started;
        // Drains every recorded activity start and asserts that none of them is for
        // BookmarksActivity. The loop ends when getNextStartedActivity returns null.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            assertFalse(started.getComponent().getClassName().equals(BookmarksActivity.class.getName()));
        assertNull(server.lastRequest("bookmarks:mine"));
    }

    /** The way a user gets there: the Bookmarks button of my profile. */
    private BookmarksActivity openFromMyProfile() {
        launch();
        ActivityLauncher.constructProfileActivity(null);
        MyProfileActivityFlavors profile = next(MyProfileActivityFlavors.class);
        // Waiting for the My bookmarks label makes sure the profile has drawn its button before it
        // is clicked.
        waitUntil("my profile", () -> visibleTexts(profile).contains("[My bookmarks]"));
        profile.findViewById(R.id.bookmarksBtn).performClick();
        return next(BookmarksActivity.class);
    }
}
