/*
 * Robolectric tests of the home screen's left drawer. The first test opens the drawer and waits
 * for the signed-in user's name in row 0. It then taps each row in turn and checks which activity
 * each one starts, ending with the last row's dialog, which leads to the login screen and finishes
 * home. The second test gives the user a photo in the backend state, then reads the user record
 * back to check the avatar URL and the separate big-photo URL. Both tests rely on helpers
 * inherited from HomeScreen, such as openHome, waitUntil and started.
 */
package com.fentevio.appMain.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.appMain.bookmarks.BookmarksActivity;
import com.fentevio.appMain.followers.FollowersActivity;
import com.fentevio.appMain.followers.MyFriendsActivity;
import com.fentevio.appMain.history.HistoryActivityFlavors;
import com.fentevio.appMain.login.ActivityLoginUserFlavors;
import com.fentevio.appMain.logs.SendLogsActivity;
import com.fentevio.appMain.map.OnlineUsersMapActivity;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.profile.MyProfileActivityFlavors;
import com.fentevio.appMain.profile.UsersProfileActivityFlavors;
import com.fentevio.appMain.searchExtended.SearchExtendedActivity;
import com.fentevio.appMain.videoListViews.HomeScreen;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

public class LeftPanelTest extends HomeScreen {

    /** Taps the drawer's row at that position, as the drawer's list shows it. */
    private void tapRow(int position) {
        ListView rows = home.findViewById(R.id.left_drawer);
        // With a null convertView the adapter builds a fresh row view, and performClick runs only
        // a click listener set on that view, not an item listener on the ListView.
        rows.getAdapter().getView(position, null, rows).performClick();
    }

    @Test
    public void theDrawerShowsTheUserAndOpensEachScreen() {
        openHome(false);
        // This click is what opens the drawer; the wait below confirms it.
        home.findViewById(R.id.backLayout).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // the drawer slides on the frames that draw it: computeScroll stands in for them
        waitUntil("the open drawer", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
        ListView rows = home.findViewById(R.id.left_drawer);
        TextView name = rows.getAdapter().getView(0, null, rows).findViewById(R.id.label);
        // The name arrives asynchronously, hence the wait; trim drops padding around the label
        // text.
        waitUntil("the user's name", () -> name.getText().toString().trim().equals("Ann Lee"));

        tapRow(0);
        started(MyProfileActivityFlavors.class);
        // Rows 0 and 1 both lead to the user's own profile.
        tapRow(1);
        started(MyProfileActivityFlavors.class);
        tapRow(2);
        started(SearchExtendedActivity.class);
        tapRow(3);
        started(MyFriendsActivity.class);
        tapRow(4);
        started(FollowersActivity.class);
        tapRow(5);
        started(HistoryActivityFlavors.class);
        tapRow(6);
        started(BookmarksActivity.class);
        tapRow(7);
        // Row 7 opens the system user's profile, which the intent carries as a string extra.
        assertEquals(String.valueOf(BackendServer.SYSTEM_USER_ID), started(UsersProfileActivityFlavors.class).getStringExtra("user_id"));
        tapRow(8);
        started(SendLogsActivity.class);
        tapRow(9);
        started(OnlineUsersMapActivity.class);
        // The last row first asks for confirmation; only the dialog's positive button starts the
        // login screen.
        tapRow(10);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(ActivityLoginUserFlavors.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theAvatarIsTheProfilePhotoAndTheBigOneIsKeptApart() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        // The backend's request handling holds the State's lock, so the photo is written under the
        // same lock.
        synchronized (server.state()) {
            server.state().users.get(me).photo = new byte[] {1, 2, 3};
        }
        openHome(false);
        ListView rows = home.findViewById(R.id.left_drawer);
        TextView name = rows.getAdapter().getView(0, null, rows).findViewById(R.id.label);
        waitUntil("the user's name", () -> name.getText().toString().trim().equals("Ann Lee"));

        String[] photos = new String[2];
        new UserDbWorker().getObservable(String.valueOf(me), false, true)
                .subscribe(user -> {
                    photos[0] = user.getGeneralPhoto();
                    photos[1] = user.getBigPhoto();
                });
        // The record is delivered asynchronously, so the assertions wait for the subscriber to
        // fill photos[0].
        waitUntil("the user record", () -> photos[0] != null);
        assertTrue(photos[0], photos[0].startsWith("http://127.0.0.1:18081/photos/" + me + ".jpg") && !photos[0].contains("size=big"));
        assertTrue(photos[1], photos[1].contains("size=big"));
    }
}
