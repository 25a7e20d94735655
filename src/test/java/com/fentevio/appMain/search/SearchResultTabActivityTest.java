/*
 * Tests the search result screen against the test server. A query lists the matching videos with
 * their author and the matching users, the request carries the expected fields, and tapping an
 * entry opens the video or the profile. A query with no match shows the empty text and a count of
 * zero. The map tab sends a second search:find request and places a marker whose info window shows
 * the title and screenshot and opens the video. Each test signs in and seeds users and videos on
 * the server before starting the search.
 */
package com.fentevio.appMain.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;
import android.view.View;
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

public class SearchResultTabActivityTest extends AppTest {

    /** A 1x1 PNG, the video's screenshot. */
    private static final byte[] SHOT = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    @Test
    public void aTagSearchListsTheVideosAndUsersFoundAndOpensThem() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Stone");
        long video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        // Both the video title and this user's name contain the query, so one search finds one
        // video and one user.
        long master = server.addUser("70000000003", "secret3", "Harbour Master");

        // Starts the result screen for the query, and next() then returns the activity that was
        // started.
        ActivityLauncher.constructSearchResultActivity("harbour");
        SearchResultTabActivity results = next(SearchResultTabActivity.class);

        // The pattern requires the video entry, followed by its author in brackets, to appear
        // before the user entry in the visible texts.
        waitUntil("the video with its author and the user",
                () -> visibleTexts(results).matches(".*\\[Harbour at dawn\\] \\[Bob Stone\\].*\\[Harbour Master\\].*"));
        // The count button counts both results, one video and one user.
        assertEquals("2", ((Button) results.findViewById(R.id.resultCount)).getText().toString());
        // lastRequest returns the body of the latest search:find call so its fields can be checked
        // one by one.
        JsonNode find = server.lastRequest("search:find");
        assertEquals("harbour", find.path("query").asText());
        assertEquals(10, find.path("limit").asInt());
        assertEquals("reelcam", find.path("scope").asText());
        assertEquals(3, find.path("type_user").asInt());
        assertEquals(3, find.path("type_stream").asInt());
        // A plain tag search sends no location object.
        assertFalse(find.has("location"));

        // click finds a view by its visible text, and started() returns the intent of the activity
        // that tap launched.
        click(results, "Harbour at dawn");
        assertEquals(String.valueOf(video), started(VideoActivityFlavors.class).getStringExtra("video_id"));
        click(results, "Harbour Master");
        assertEquals(String.valueOf(master), started(UsersProfileActivityFlavors.class).getStringExtra("user_id"));
    }

    @Test
    public void aSearchWithoutResultsShowsTheEmptyText() {
        signIn("70000000001", "secret1", "Ann Lee");

        ActivityLauncher.constructSearchResultActivity("nothing like it");
        SearchResultTabActivity results = next(SearchResultTabActivity.class);

        waitUntil("the empty text", () -> visibleTexts(results).contains(results.getString(R.string.txt_no_results)));
        // The count button shows 0 when nothing matched.
        assertEquals("0", ((Button) results.findViewById(R.id.resultCount)).getText().toString());
    }

    @Test
    public void theMapTabShowsAVideoMarkerWhoseWindowOpensTheVideo() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Stone");
        long video = server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        // Attaches the PNG as the video's screenshot so the marker's window has an image to show.
        synchronized (server.state()) {
            server.state().videos.get(video).screenshot = SHOT;
        }

        ActivityLauncher.constructSearchResultActivity("dawn");
        SearchResultTabActivity results = next(SearchResultTabActivity.class);
        waitUntil("the list", () -> visibleTexts(results).contains("Harbour at dawn"));
        // The map tab's label is the upper-cased string with a space on each side, so click needs
        // that exact text.
        click(results, " " + results.getString(R.string.txt_search_map).toUpperCase() + " ");
        // The map runs its own search, so the total number of search:find requests reaches two.
        waitUntil("the map's search", () -> server.requests("search:find").size() == 2);

        // The map fits its camera to the one result, so the marker stands at the centre.
        View map = results.findViewById(R.id.map);
        // Gives the map time to move its camera before the tap.
        idle(500);
        // Taps 4 px above the centre, inside the marker that stands at the centre.
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 4);
        waitUntil("the marker's window", () -> map.findViewById(R.id.title) != null);
        assertEquals("Harbour at dawn", ((TextView) map.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) map.findViewById(R.id.snippetImage)).getDrawable());
        ((View) map.findViewById(R.id.title).getParent().getParent()).performClick();
        assertEquals(String.valueOf(video), started(VideoActivityFlavors.class).getStringExtra("video_id"));
    }
}
