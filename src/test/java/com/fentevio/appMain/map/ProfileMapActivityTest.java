/*
 * Tests the map of one user's position in three cases. Another user's stored coordinates become a
 * marker that the camera centres on, with the user's name on top. A GPS-incognito user becomes a
 * 5000 m circle around them, with the zoom held at 9 or less. One's own map takes the device's fix
 * rather than the server's coordinates. placeUser writes the position and incognito flag into the
 * server state before launch, and markers and circles read what the map holds by reflection on
 * GoogleMap's fields so the tests can count and inspect it.
 */
package com.fentevio.appMain.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio30.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

public class ProfileMapActivityTest extends AppTest {

    @Test
    public void anotherUsersMapShowsAMarkerWhereTheyAre() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        placeUser(bob, 59.93, 30.33, false);
        launch();

        ActivityLauncher.constructUsersMapActivity(String.valueOf(bob));
        ProfileMapActivity screen = next(ProfileMapActivity.class);
        GoogleMap map = mapOf(screen);

        waitUntil("the marker", () -> markers(map).size() == 1);
        Marker marker = markers(map).keySet().iterator().next();
        assertAt(59.93, 30.33, marker.getPosition());
        assertAt(59.93, 30.33, map.getCameraPosition().target);
        assertTrue(circles(map).isEmpty());
        waitUntil("Bob's name on top", () -> visibleTexts(screen).contains("[Bob Ray"));
    }

    @Test
    public void aGpsIncognitoUserIsAnAreaTheMapWillNotZoomInto() {
        signIn("70000000001", "secret1", "Ann Lee");
        long bob = server.addUser("70000000002", "secret2", "Bob Ray");
        placeUser(bob, 59.93, 30.33, true);
        launch();

        ActivityLauncher.constructUsersMapActivity(String.valueOf(bob));
        ProfileMapActivity screen = next(ProfileMapActivity.class);
        GoogleMap map = mapOf(screen);

        waitUntil("the area", () -> circles(map).size() == 1);
        assertTrue(markers(map).isEmpty());
        CircleOptions area = circles(map).values().iterator().next();
        // The circle's radius is 5000 metres; its centre is only required to lie within that
        // radius of the user's point, not on it.
        assertEquals(5000, area.getRadius(), 0.001);
        float[] metres = new float[1];
        Location.distanceBetween(59.93, 30.33, area.getCenter().latitude, area.getCenter().longitude, metres);
        assertTrue("the area holds the user: " + metres[0], metres[0] < area.getRadius());

        // Two taps on the map's + control must not raise the zoom above 9 once the area is shown.
        waitUntil("the zoom held at 9", () -> map.getCameraPosition().zoom <= 9f);
        View zoomIn = find(screen.findViewById(R.id.map), "+");
        zoomIn.performClick();
        zoomIn.performClick();
        idle(500);
        assertTrue("zoom " + map.getCameraPosition().zoom, map.getCameraPosition().zoom <= 9f);
    }

    @Test
    public void myOwnMapShowsMeAtTheDevicesFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        long me = signIn("70000000001", "secret1", "Ann Lee");
        // The server is given coordinates that differ from the fix below, so a marker at the fix
        // shows that the device's own location is used.
        placeUser(me, 10, 20, false);
        launch();
        // Calling getGps first and idling for a second lets the helper exist before the fix is
        // simulated.
        MainApplication.getGps();
        idle(1000);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        waitUntil("the device's fix", () -> MainApplication.getGps().getLocLatitude() == 48.85);

        // A null user id opens the signed-in user's own map, titled with where others see them.
        ActivityLauncher.constructUsersMapActivity(null);
        ProfileMapActivity screen = next(ProfileMapActivity.class);
        GoogleMap map = mapOf(screen);

        waitUntil("the marker", () -> markers(map).size() == 1);
        assertAt(48.85, 2.35, markers(map).keySet().iterator().next().getPosition());
        waitUntil("the title", () -> visibleTexts(screen).contains("[Where others see me"));
    }

    private void placeUser(long userId, double lat, double lon, boolean incognito) {
        synchronized (server.state()) {
            server.state().users.get(userId).lat = lat;
            server.state().users.get(userId).lon = lon;
            server.state().users.get(userId).gpsIncognito = incognito;
        }
    }

    private static void assertAt(double lat, double lon, LatLng point) {
        // A tolerance of 1e-9 degrees requires the exact coordinates, not a nearby point.
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lon, point.longitude, 1e-9);
    }

    private static GoogleMap mapOf(ProfileMapActivity screen) {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The map stand-in keeps what is put on it in package-private fields. */
    @SuppressWarnings("unchecked")
    private static <T> T shown(GoogleMap map, String field) {
        // Any reflection failure becomes an AssertionError, so the test fails without the helper
        // having to declare a checked exception.
        try {
            Field f = GoogleMap.class.getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Map<Marker, MarkerOptions> markers(GoogleMap map) {
        // The keys are the markers placed on the map and the values are the options they were
        // added with.
        return shown(map, "markers");
    }

    private static Map<Circle, CircleOptions> circles(GoogleMap map) {
        return shown(map, "circles");
    }
}
