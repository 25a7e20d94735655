/*
 * Tests the control at the top of a home-screen tab's list. On the My Filter tab it opens
 * SearchSetActivity, and the saved filter's result, handed back by hand, makes the tab reload
 * through a search:find query. On the I Follow tab the same control shares an invite through a
 * chooser. HomeScreen supplies sign-in, tab switching, the list and card lookup.
 */
package com.fentevio.appMain.videoListViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevio.appMain.searchExtended.SearchSetActivity;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class BaseSetVideoFragmentTest extends HomeScreen {

    @Test
    public void aSavedFilterReloadsMyFilterTabWithIt() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        server.addVideo(me, "Harbour at dawn", 59.93, 30.33);
        server.addVideo(me, "Forest walk", 59.93, 30.33);
        openHome(true);
        switchTo(R.string.tab_my_set1);
        // Before any filter is saved, the tab shows the recent feed, with no search request sent.
        card("Forest walk");
        assertNull("no filter yet: the recent feed", server.lastRequest("search:find"));
        // A bot whose video also matches "harbour" is added after the tab has loaded; userType 2
        // marks it so that the reporter filter should leave its video out.
        long bot = server.addUser("70000000002", "secret2", "Harbour Bot");
        server.addVideo(bot, "Harbour by a bot", 59.93, 30.33);
        synchronized (server.state()) {
            server.state().users.get(bot).userType = 2;
        }

        // The first row of the list holds the filter control.
        list().getChildAt(0).findViewById(R.id.searchVideoSettings).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SearchSetActivity.class.getName(), request.intent.getComponent().getClassName());
        SearchSetActivity filter = Robolectric.buildActivity(SearchSetActivity.class, request.intent).setup().get();
        ((EditText) filter.findViewById(R.id.searchText)).setText("harbour");
        // Tapping this button switches the author type, and the label below must then read the
        // reporter text.
        filter.findViewById(R.id.button1).performClick();
        assertEquals(filter.getString(R.string.txt_reporter), ((TextView) filter.findViewById(R.id.text1)).getText().toString());
        filter.findViewById(R.id.saveButton).performClick();
        // Robolectric does not return results itself, so the filter's result code and intent are
        // handed back to the home screen by hand.
        shadowOf(home).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        waitUntil("the filtered list", () -> server.lastRequest("search:find") != null);
        assertEquals("harbour", server.lastRequest("search:find").get("query").asText());
        // The unfiltered card must disappear, showing that the list was replaced, not just
        // extended.
        waitUntil("the recent feed gone", () -> !visibleTexts(home).contains("Forest walk"));
        card("Harbour at dawn");
        assertFalse(visibleTexts(home).contains("Harbour by a bot"));
    }

    @Test
    public void onTheIFollowTabTheButtonSharesAnInvite() {
        // openHome signs in as Ann Lee, whose name the invite text must contain.
        openHome(true);
        switchTo(R.string.tab_i_follow);

        list().getChildAt(0).findViewById(R.id.searchVideoSettings).performClick();

        // The share goes through a chooser whose EXTRA_INTENT is the actual SEND intent.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Ann Lee"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(home.getString(R.string.site_url)));
    }
}
