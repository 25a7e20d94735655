/*
 * Tests the extended search screen and the place picker it opens. The first test fills in text, a
 * place picked on the map, a radius, a date range from the calendar and a video type. It then
 * checks the search:find fields and that only the nearby video is listed. Other tests check
 * dragging the marker, that saved choices come back on reopening and Cancel resets them, and that
 * Save refuses short text without a place. Helpers wait for toasts, find the user and video
 * selectors, read the picker's camera target and pass a finished child screen's result back to its
 * caller by hand.
 */
package com.fentevio.appMain.searchExtended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.calendar.CalendarActivity;
import com.fentevio.appMain.search.SearchResultTabActivity;
import com.fentevio30.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SearchExtendedActivityTest extends AppTest {

    @Test
    public void savingTheFilterSearchesByTextPlaceRadiusDatesAndVideoType() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Stone");
        ActivityLauncher.constructSearchActivity();
        SearchExtendedActivity search = next(SearchExtendedActivity.class);
        // seekBar1 is the radius slider.
        SeekBar radius = (SeekBar) search.findViewById(R.id.seekBar1);

        // The radius needs a place first.
        assertFalse(radius.isEnabled());
        // Tapping the radius row while no place is set only brings up a toast.
        search.findViewById(R.id.nowSeekLayout).performClick();
        toast(search.getString(R.string.txt_set_from_before));

        ((EditText) search.findViewById(R.id.searchText)).setText("harbour");
        // Opens the place picker, and next() returns the SetMapActivity that was started.
        search.findViewById(R.id.coordinateLayout).performClick();
        SetMapActivity picker = next(SetMapActivity.class);
        View map = picker.findViewById(R.id.map);
        // Taps 40 px right of and below the centre, and the test then takes the camera target as
        // the chosen place.
        tap(map, map.getWidth() / 2f + 40, map.getHeight() / 2f + 40);
        LatLng place = cameraOf(picker);
        picker.findViewById(R.id.saveButton).performClick();
        // Delivers the picker's result to the search screen, which enables the radius.
        returnResult(picker, search);
        assertTrue(radius.isEnabled());
        // A progress of 30000 shows as 3.00 km and is sent as a radius of 3000, so one step of
        // progress is a tenth of a metre.
        radius.setProgress(30000);
        assertEquals("3.00 km", ((TextView) search.findViewById(R.id.txtKm)).getText().toString());

        // From the first of last month to the last of next month, around today in any time zone.
        Calendar from = Calendar.getInstance();
        // from and to only supply the month names and the length of next month, so the day of
        // today does not matter.
        from.add(Calendar.MONTH, -1);
        Calendar to = Calendar.getInstance();
        to.add(Calendar.MONTH, 1);
        // getActualMaximum gives the length of next month, for example 30 for April, or 28 or 29
        // for February.
        int lastDay = to.getActualMaximum(Calendar.DAY_OF_MONTH);
        search.findViewById(R.id.searchCalendar).performClick();
        CalendarActivity calendar = next(CalendarActivity.class);
        // Goes back one month and picks day 1, then forward two months to next month and picks its
        // last day.
        calendar.findViewById(R.id.previous_month).performClick();
        click(calendar, "1");
        calendar.findViewById(R.id.next_month).performClick();
        calendar.findViewById(R.id.next_month).performClick();
        click(calendar, String.valueOf(lastDay));
        calendar.findViewById(R.id.saveButton).performClick();
        returnResult(calendar, search);
        // Month names use the default locale because the label shows them localised.
        SimpleDateFormat month = new SimpleDateFormat("MMMM", Locale.getDefault());
        // For example, a test run in June expects the label 1 May - 31 July.
        assertEquals("1 " + month.format(from.getTime()) + " - " + lastDay + " " + month.format(to.getTime()),
                ((TextView) search.findViewById(R.id.searchCalendar)).getText().toString());

        // Selector 1 is the video selector, and its button1 makes the request carry type_stream 1.
        selector(search, 1).findViewById(R.id.button1).performClick();
        // The videos are added only now, just before saving; the second lies one degree of
        // latitude away, about 111 km, far outside the 3 km radius.
        server.addVideo(bob, "Harbour at dawn", place.latitude, place.longitude);
        server.addVideo(bob, "Harbour far away", place.latitude + 1, place.longitude);
        search.findViewById(R.id.saveButton).performClick();

        SearchResultTabActivity results = next(SearchResultTabActivity.class);
        waitUntil("the video in the place", () -> visibleTexts(results).contains("Harbour at dawn"));
        assertFalse(visibleTexts(results).contains("Harbour far away"));
        JsonNode find = server.lastRequest("search:find");
        assertEquals("harbour", find.path("query").asText());
        assertEquals(3000, find.path("radius").asInt());
        assertEquals(place.latitude, find.path("location").path("lat").asDouble(), 1e-9);
        assertEquals(place.longitude, find.path("location").path("lon").asDouble(), 1e-9);
        // Dates are sent as yyyy-MM-dd text, so the expected values are the year-month prefix
        // followed by 01 or by the last day.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-", Locale.US);
        assertEquals(day.format(from.getTime()) + "01", find.path("start_ts").asText());
        assertEquals(day.format(to.getTime()) + lastDay, find.path("end_ts").asText());
        assertEquals(1, find.path("type_stream").asInt());
        // The user selector was left untouched, and in that state it is sent as 3.
        assertEquals(3, find.path("type_user").asInt());
    }

    @Test
    public void draggingTheMarkerPicksThePlace() {
        signIn("70000000001", "secret1", "Ann Lee");
        ActivityLauncher.constructSearchActivity();
        SearchExtendedActivity search = next(SearchExtendedActivity.class);
        search.findViewById(R.id.coordinateLayout).performClick();
        SetMapActivity picker = next(SetMapActivity.class);

        View map = picker.findViewById(R.id.map);
        // Reads the camera target before any gesture so the drop can be compared with it.
        LatLng start = cameraOf(picker);
        // No fix yet and none stored: the map opens over the middle of Europe.
        assertTrue(start.latitude > 35 && start.latitude < 72 && start.longitude > -25 && start.longitude < 45);
        // The touch starts 4 px above the centre, on the marker.
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 4;
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout starts a marker drag rather than a pan of the map.
        idle(ViewConfiguration.getLongPressTimeout() + 200);
        // Moving 60 px right and 30 px up should drop the marker east and north of where it
        // started.
        map.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + 60, y - 30, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + 60, y - 30, 0));
        LatLng dropped = cameraOf(picker);
        // The camera follows the drop, so its target is now east and north of the start.
        assertTrue(dropped.longitude > start.longitude && dropped.latitude > start.latitude);
        picker.findViewById(R.id.saveButton).performClick();
        returnResult(picker, search);

        // The coordinates text shows each value cut to the first five characters of
        // Double.toString, so 52.5163 shows as 52.51.
        assertEquals(first5(dropped.latitude) + " " + first5(dropped.longitude),
                ((TextView) search.findViewById(R.id.coordinatesText)).getText().toString());
    }

    @Test
    public void theSavedSwitchesAndTypeComeBackAndClearResetsThem() {
        signIn("70000000001", "secret1", "Ann Lee");
        ActivityLauncher.constructSearchActivity();
        SearchExtendedActivity search = next(SearchExtendedActivity.class);
        ((EditText) search.findViewById(R.id.searchText)).setText("harbour");
        // Turning the switch off makes the request send type_user 0.
        search.findViewById(R.id.switchCompat1).performClick();
        // button2 of the video selector makes the request send type_stream 2.
        selector(search, 1).findViewById(R.id.button2).performClick();
        search.findViewById(R.id.saveButton).performClick();
        next(SearchResultTabActivity.class);
        // The result screen sends the request after it opens, so the test waits for it.
        waitUntil("the search", () -> server.lastRequest("search:find") != null);
        assertEquals(0, server.lastRequest("search:find").path("type_user").asInt());
        assertEquals(2, server.lastRequest("search:find").path("type_stream").asInt());

        // Reopening the screen must show the saved text, switch and type.
        ActivityLauncher.constructSearchActivity();
        SearchExtendedActivity again = next(SearchExtendedActivity.class);
        assertEquals("harbour", ((EditText) again.findViewById(R.id.searchText)).getText().toString());
        assertFalse(((SwitchCompat) again.findViewById(R.id.switchCompat1)).isChecked());
        assertTrue(((RadioButton) selector(again, 1).findViewById(R.id.button2)).isChecked());

        // Cancel clears the text, turns the switch back on and selects button3 of the video
        // selector.
        again.findViewById(R.id.cancelButton).performClick();
        assertEquals("", ((EditText) again.findViewById(R.id.searchText)).getText().toString());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchCompat1)).isChecked());
        assertTrue(((RadioButton) selector(again, 1).findViewById(R.id.button3)).isChecked());
    }

    @Test
    public void aSearchNeedsThreeLettersOrAPlace() {
        signIn("70000000001", "secret1", "Ann Lee");
        ActivityLauncher.constructSearchActivity();
        SearchExtendedActivity search = next(SearchExtendedActivity.class);

        // Save with neither text nor a place brings up the first message.
        search.findViewById(R.id.saveButton).performClick();
        toast("Please input search text or coordinates");
        ((EditText) search.findViewById(R.id.searchText)).setText("ha");
        search.findViewById(R.id.saveButton).performClick();
        toast(search.getString(R.string.txt_please_enter_3symbols));
        idle(500);
        // Neither refused save started another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void toast(String text) {
        // Waits until the latest toast has exactly this text.
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The users (0) or videos (1) selector. */
    private static View selector(SearchExtendedActivity search, int index) {
        return ((LinearLayout) search.findViewById(R.id.layoutForSelectors)).getChildAt(index);
    }

    private static LatLng cameraOf(SetMapActivity picker) {
        // The picker's map is the SupportMapFragment that uses the map id, and its camera target
        // is the point at the centre of the view.
        SupportMapFragment fragment = (SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map);
        return fragment.getMap().getCameraPosition().target;
    }

    private static String first5(double coordinate) {
        String text = Double.toString(coordinate);
        // Keeps the first five characters, sign and point included, so -12.345 becomes -12.3, and
        // shorter strings are returned whole.
        return text.length() > 5 ? text.substring(0, 5) : text;
    }

    /** Hands the result the finished screen set to the screen that started it. */
    private static void returnResult(Activity finished, Activity caller) {
        // Only a screen that has finished has a final result, so it must already be finishing.
        assertTrue(finished.isFinishing());
        // Passes the original request intent, the result code and the result data to the caller as
        // an activity result.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}
