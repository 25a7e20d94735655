/*
 * Tests the home screen's upper menu bar: its chat, profile and settings buttons, a typed search
 * submitted with Enter, and the filter button that carries the typed text on. Each test builds its
 * server data, opens the home screen through HomeScreen.openHome, and uses typeSearch to open the
 * search field and fill it. Activities started for a result are not run by Robolectric, so the
 * filter test builds SearchExtendedActivity from the captured intent itself.
 */
package com.fentevio.appMain.upperMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.chat.ChatsListActivity;
import com.fentevio.appMain.profile.MyProfileActivityFlavors;
import com.fentevio.appMain.search.SearchResultTabActivity;
import com.fentevio.appMain.searchExtended.SearchExtendedActivity;
import com.fentevio.appMain.settings.SettingsTabActivity;
import com.fentevio.appMain.videoListViews.HomeScreen;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class UpperMenuTest extends HomeScreen {

    /** Opens the bar's search field and types the text in it. */
    private EditText typeSearch(String text) {
        home.findViewById(R.id.searchBtn).performClick();
        EditText field = home.findViewById(R.id.textPlace);
        // The field is typed into only once it is enabled, which happens after the search button
        // has opened it.
        waitUntil("the search field", field::isEnabled);
        field.setText(text);
        return field;
    }

    @Test
    public void theBarOpensTheProfileTheChatsAndTheSettings() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        // A message from Bob to Ann gives the bar a new-chat badge to wait for.
        server.addChatMessage(bob, me, "Hello!");
        openHome(false);

        waitUntil("the new-chat badge", () -> home.findViewById(R.id.newChatsCounter).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.chatLayout).performClick();
        // Each tap is checked only by the activity it starts; the home screen stays the one being
        // tapped.
        started(ChatsListActivity.class);
        home.findViewById(R.id.profileLayout).performClick();
        started(MyProfileActivityFlavors.class);
        home.findViewById(R.id.btnSettingsLayout).performClick();
        started(SettingsTabActivity.class);
    }

    @Test
    public void aTypedSearchOpensItsResults() {
        me = signIn("70000000001", "secret1", "Ann Lee");
        server.addVideo(me, "Harbour at dawn", 59.93, 30.33);
        // an earlier extended search's dates, 3-4 November 2020, do not limit it
        Pref.setString(SearchExtendedActivity.MIN_DATE + SearchExtendedActivity.SEARCH_EXTENDED, "1604361600000");
        Pref.setString(SearchExtendedActivity.MAX_DATE + SearchExtendedActivity.SEARCH_EXTENDED, "1604448000000");
        openHome(false);
        EditText field = typeSearch("harbour");

        // Enter in the field submits the search, which opens the results screen.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        SearchResultTabActivity results = next(SearchResultTabActivity.class);
        waitUntil("the video found", () -> visibleTexts(results).contains("Harbour at dawn"));
        // The search request carries the typed text as its query.
        assertEquals("harbour", server.lastRequest("search:find").get("query").asText());
        // Shows that the stored extended-search dates were not sent as a start time.
        assertFalse(server.lastRequest("search:find").has("start_ts"));
    }

    @Test
    public void theFilterOpensWithTheTypedText() {
        openHome(false);
        typeSearch("harbour");

        home.findViewById(R.id.searchFilter).performClick();

        // The filter is started for a result, so its intent is taken from the home screen's queue
        // of activities started for a result.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SearchExtendedActivity.class.getName(), request.intent.getComponent().getClassName());
        // Builds the filter activity from that same intent to check that the typed text arrived in
        // its search field.
        SearchExtendedActivity filter = Robolectric.buildActivity(SearchExtendedActivity.class, request.intent).setup().get();
        assertEquals("harbour", ((EditText) filter.findViewById(R.id.searchText)).getText().toString());
    }
}
