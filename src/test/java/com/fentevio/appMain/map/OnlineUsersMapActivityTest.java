/*
 * Tests the online users map. Users are placed on the server and kept online by their own
 * OtherDevice connections, and this device gets a simulated GPS fix; the app then loads the users
 * in pages and draws them as markers. The test checks the paging requests, that five nearby users
 * form one cluster whose tap opens no info window, and that one user's marker opens a window whose
 * click starts that user's profile. tapOn turns a latitude and longitude into a screen point
 * through x and y, the Web Mercator fractions of the world, scaled by the zoom around the map's
 * centre.
 */
package com.fentevio.appMain.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.OtherDevice;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.profile.UsersProfileActivityFlavors;
import com.fentevio30.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.State;

public class OnlineUsersMapActivityTest extends AppTest {

    private static final double LAT = 59.93, LNG = 30.33;
    /** A 1x1 PNG, Carol's photo. */
    private static final byte[] PHOTO = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    @Test
    public void onlineUsersArePagedOntoTheMapClusteredAndOpenTheirProfile() {
        signIn("70000000001", "secret1", "Ann Lee");
        // Five users stand together 0.08 degrees south of the fix, four sit far away at 0,0, and
        // one more user with a photo stands apart, so ten users are added as online.
        for (int i = 1; i <= 5; i++)
            online("7000000010" + i, "Crowd " + i, LAT - 0.08, LNG);
        for (int i = 1; i <= 4; i++)
            online("7000000020" + i, "Far " + i, 0, 0);
        long carol = online("70000000301", "Carol Reed", LAT + 0.05, LNG + 0.1);
        synchronized (server.state()) {
            server.state().users.get(carol).photo = PHOTO;
        }
        setGpsFix();

        ActivityLauncher.constructOnlineUsersMap();
        OnlineUsersMapActivity mapScreen = next(OnlineUsersMapActivity.class);

        // Each page asks for 10 users at an offset of 10 times its index, so 0, 10 and 20; the
        // wait's label takes the third page as the empty one that ends the paging.
        waitUntil("the empty page", () -> server.requests("user:get_online_users").size() == 3);
        List<JsonNode> pages = server.requests("user:get_online_users");
        for (int i = 0; i < 3; i++) {
            assertEquals(10, pages.get(i).path("limit").asInt());
            assertEquals(10 * i, pages.get(i).path("offset").asInt());
        }

        View map = mapScreen.findViewById(R.id.map);
        idle(500);
        // The five users standing together make one cluster, whose tap opens nothing.
        tapOn(mapScreen, LAT - 0.08, LNG);
        idle(1000);
        assertNull(map.findViewById(R.id.title));

        tapOn(mapScreen, LAT + 0.05, LNG + 0.1);
        waitUntil("Carol's window", () -> map.findViewById(R.id.title) != null);
        assertEquals("Carol Reed", ((TextView) map.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) map.findViewById(R.id.snippetImage)).getDrawable());
        ((View) map.findViewById(R.id.title).getParent().getParent()).performClick();
        assertEquals(String.valueOf(carol), started(UsersProfileActivityFlavors.class).getStringExtra("user_id"));
    }

    /** A user of the server kept online by a socket of its own, as another phone would, at lat, lng. */
    private long online(String phone, String fullname, double lat, double lng) {
        long id = server.addUser(phone, "secret", fullname);
        synchronized (server.state()) {
            State.User user = server.state().users.get(id);
            user.lat = lat;
            user.lon = lng;
        }
        new OtherDevice(phone, "secret");
        return id;
    }

    private void setGpsFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        waitUntil("the GPS fix", () -> {
            shadowOf(locations).simulateLocation(fix);
            // The fix is simulated again on every poll until the app's GPS helper reports this
            // latitude.
            return MainApplication.getGps().getLocLatitude() == LAT;
        });
    }

    /**
     * A finger's tap just above where the map shows the point, on the marker standing there: Web
     * Mercator at the camera's zoom, 256 dp across the world at zoom 0.
     */
    private static void tapOn(OnlineUsersMapActivity mapScreen, double lat, double lng) {
        View map = mapScreen.findViewById(R.id.map);
        GoogleMap googleMap = ((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        CameraPosition camera = googleMap.getCameraPosition();
        // Pixels across the whole world at this zoom are 256 dp times the density times 2^zoom; at
        // density 1 and zoom 10 that is 262144.
        double world = 256 * map.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        // The point's offset from the camera target, in world fractions, is scaled to pixels and
        // added to the map's centre.
        tap(map, (float) (map.getWidth() / 2f + (x(lng) - x(camera.target.longitude)) * world),
                (float) (map.getHeight() / 2f + (y(lat) - y(camera.target.latitude)) * world) - 4);
    }

    private static double x(double lng) {
        // Longitude as a fraction of the world's width: -180 gives 0, 0 gives 0.5 and 180 gives 1.
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        // Mercator y as a fraction from the top: latitude 0 gives 0.5, and northern latitudes give
        // smaller values, because log((1+sin)/(1-sin)) grows with sin.
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
