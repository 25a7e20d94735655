package com.fentevio.appMain.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.player.VideoActivityFlavors;
import com.fentevio.appMain.profile.UsersProfileActivityFlavors;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchResultTabActivityTest extends AppTest {

    /** A 1x1 PNG, the video's screenshot. */
    private static final byte[] SHOT = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    @Test
    public void aTagSearchListsTheVideosAndUsersFoundAndOpensThem() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Stone");
        long video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        long master = server.addUser("70000000003", "secret3", "Harbour Master");

        ActivityLauncher.constructSearchResultActivity("harbour");
        SearchResultTabActivity results = next(SearchResultTabActivity.class);

        waitUntil("the video with its author and the user",
                () -> visibleTexts(results).matches(".*\\[Harbour at dawn\\] \\[Bob Stone\\].*\\[Harbour Master\\].*"));
        assertEquals("2", ((Button) results.findViewById(R.id.resultCount)).getText().toString());
        JsonNode find = server.lastRequest("search:find");
        assertEquals("harbour", find.path("query").asText());
        assertEquals(10, find.path("limit").asInt());
        assertEquals("reelcam", find.path("scope").asText());
        assertEquals(3, find.path("type_user").asInt());
        assertEquals(3, find.path("type_stream").asInt());
        assertFalse(find.has("location"));

        click(results, "Harbour at dawn");
        assertEquals(String.valueOf(video), opened(VideoActivityFlavors.class).getStringExtra("video_id"));
        click(results, "Harbour Master");
        assertEquals(String.valueOf(master), opened(UsersProfileActivityFlavors.class).getStringExtra("user_id"));
    }

    @Test
    public void aSearchWithoutResultsShowsTheEmptyText() {
        signIn("70000000001", "secret1", "Ann Lee");

        ActivityLauncher.constructSearchResultActivity("nothing like it");
        SearchResultTabActivity results = next(SearchResultTabActivity.class);

        waitUntil("the empty text", () -> visibleTexts(results).contains(results.getString(R.string.txt_no_results)));
        assertEquals("0", ((Button) results.findViewById(R.id.resultCount)).getText().toString());
    }

    @Test
    public void theMapTabShowsAVideoMarkerWhoseWindowOpensTheVideo() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Stone");
        long video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        synchronized (server.state()) {
            server.state().videos.get(video).screenshot = SHOT;
        }

        ActivityLauncher.constructSearchResultActivity("dawn");
        SearchResultTabActivity results = next(SearchResultTabActivity.class);
        waitUntil("the list", () -> visibleTexts(results).contains("Harbour at dawn"));
        click(results, " " + results.getString(R.string.txt_search_map).toUpperCase() + " ");
        waitUntil("the map's search", () -> server.requests("search:find").size() == 2);

        // The map fits its camera to the one result, so the marker stands at the centre.
        View map = results.findViewById(R.id.map);
        idle(500);
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 4);
        waitUntil("the marker's window", () -> map.findViewById(R.id.title) != null);
        assertEquals("Harbour at dawn", ((TextView) map.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) map.findViewById(R.id.snippetImage)).getDrawable());
        ((View) map.findViewById(R.id.title).getParent().getParent()).performClick();
        assertEquals(String.valueOf(video), opened(VideoActivityFlavors.class).getStringExtra("video_id"));
    }

    /** Clicks the view showing exactly this text, or the nearest clickable view holding it. */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A finger's tap on the view at x, y. */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The intent of the next activity of this class that the app starts. */
    private static Intent opened(Class<? extends Activity> activity) {
        Intent[] found = new Intent[1];
        waitUntil("a started " + activity.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (intent.getComponent().getClassName().equals(activity.getName()))
                    found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }
}
