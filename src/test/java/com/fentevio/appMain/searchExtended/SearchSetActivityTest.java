/*
 * Tests the filter screen opened from the My filter tab of the home screen in extended mode.
 * Saving finishes the screen with NEED_UPDATE. Reopening shows the stored text and user choice,
 * and Cancel clears them and also returns NEED_UPDATE. With no text or place, Save is refused with
 * button1 of the user selector and accepted with button3. openMyFilterTab signs in and turns on
 * extended mode before the home screen launches, then waits for the tab and the filter button to
 * appear.
 */
package com.fentevio.appMain.searchExtended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.model.db.UserSettingsDbWorker;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchSetActivityTest extends AppTest {

    @Test
    public void aTabsFilterIsStoredShownAgainAndCleared() {
        Activity home = openMyFilterTab();
        click(home, home.getString(R.string.txt_specify_filter_for_videos));
        SearchSetActivity filter = next(SearchSetActivity.class);
        ((EditText) filter.findViewById(R.id.searchText)).setText("harbour");
        // users() finds a button in the first selector, the one for users.
        users(filter, R.id.button2).performClick();
        filter.findViewById(R.id.saveButton).performClick();
        assertTrue(filter.isFinishing());
        // Saving finishes the screen with NEED_UPDATE as its result code.
        assertEquals(SearchExtendedBase.NEED_UPDATE, shadowOf(filter).getResultCode());

        // The same button opens the filter again, now showing the stored values.
        click(home, home.getString(R.string.txt_specify_filter_for_videos));
        SearchSetActivity again = next(SearchSetActivity.class);
        assertEquals("harbour", ((EditText) again.findViewById(R.id.searchText)).getText().toString());
        assertTrue(users(again, R.id.button2).isChecked());

        again.findViewById(R.id.cancelButton).performClick();
        assertEquals("", ((EditText) again.findViewById(R.id.searchText)).getText().toString());
        assertTrue(users(again, R.id.button3).isChecked());
        // Cancel also finishes with NEED_UPDATE as the result code.
        assertEquals(SearchExtendedBase.NEED_UPDATE, shadowOf(again).getResultCode());
    }

    @Test
    public void withoutTextOrPlaceOnlyAllUsersCanBeSaved() {
        Activity home = openMyFilterTab();
        click(home, home.getString(R.string.txt_specify_filter_for_videos));
        SearchSetActivity filter = next(SearchSetActivity.class);

        users(filter, R.id.button1).performClick();
        filter.findViewById(R.id.saveButton).performClick();
        waitUntil("the toast", () -> "Please input search text or coordinates".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the screen open.
        assertFalse(filter.isFinishing());

        // With button3 chosen, the same empty filter is accepted.
        users(filter, R.id.button3).performClick();
        filter.findViewById(R.id.saveButton).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(SearchExtendedBase.NEED_UPDATE, shadowOf(filter).getResultCode());
    }

    /** The home screen of a signed-in user in extended mode, on the My filter tab. */
    private Activity openMyFilterTab() {
        signIn("70000000001", "secret1", "Ann Lee");
        // Extended mode is set before launch so that the home screen builds the My filter tab.
        UserSettingsDbWorker.setExtendedMode(true);
        Activity home = launch();
        // Tab labels are shown in upper case, so the text is matched in upper case.
        String tab = home.getString(R.string.tab_my_set1).toUpperCase();
        waitUntil("the tab " + tab, () -> find(home.getWindow().getDecorView(), tab) != null);
        click(home, tab);
        waitUntil("the filter button",
                () -> find(home.getWindow().getDecorView(), home.getString(R.string.txt_specify_filter_for_videos)) != null);
        return home;
    }

    private static RadioButton users(SearchSetActivity filter, int button) {
        // Child 0 of layoutForSelectors is the users selector, and the button id picks one of its
        // radio buttons.
        return (RadioButton) ((LinearLayout) filter.findViewById(R.id.layoutForSelectors)).getChildAt(0).findViewById(button);
    }
}
