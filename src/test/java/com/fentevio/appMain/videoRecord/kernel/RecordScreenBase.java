package com.fentevio.appMain.videoRecord.kernel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.EditText;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio30.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

/**
 * A device with a back and a front camera, free storage and a location, on which the tests open
 * the record screen the way a user does and record with it.
 */
public abstract class RecordScreenBase extends AppTest {

    protected static final double LAT = 59.9311;
    protected static final double LON = 30.3609;

    @Before
    public void aDeviceWithTwoCamerasAndFreeStorage() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** The home screen, a location fix, and a tap on the floating record button. */
    protected ActivityVideoCall openRecordScreen() {
        Activity home = launch();
        waitUntil("the home screen", () -> MainApplication.getCurrentActivity() == home);
        locationFix(LAT, LON);
        tap(home.findViewById(R.id.recordButton), 10, 10);
        ActivityVideoCall call = next(ActivityVideoCall.class);
        openCamera(call);
        return call;
    }

    /** The device reports where it is, until the app has taken it. */
    protected static void locationFix(double lat, double lon) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        waitUntil("the location", () -> {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
            return MainApplication.getGps().getLocLatitude() == lat;
        });
    }

    /**
     * The preview surface appears and the user grants what the screen asks for (camera,
     * microphone, location); the camera then starts its preview.
     */
    protected void openCamera(CallActivity screen) {
        shadowOf(screen.cameraView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 1080, 1920);
        grantAsked(screen);
        waitUntil("the camera preview", screen::isInPreviewState);
    }

    /** The user grants the permissions the screen asked for last. */
    protected static void grantAsked(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** Types the title and presses the record button. */
    protected static void record(ActivityVideoCall screen, String title) {
        ((EditText) screen.findViewById(R.id.etVideoName)).setText(title);
        screen.findViewById(R.id.ibRecord).performClick();
        waitUntil("the recording", () -> MainApplication.call().recordState == Call.ACTIVE);
    }

    /**
     * The proxy has taken the publish of the video; the next frame makes the call live (and is
     * recorded).
     */
    protected static void goLive() {
        waitUntil("the live connection", () -> MainApplication.call().publisher != null
                && MainApplication.call().publisher.state == 6);
        frames(1);
        waitUntil("the live call", () -> MainApplication.call().callState == Call.ACTIVE);
    }

    /** The camera hands the app frames of its preview until the video's file holds them. */
    protected static void frames(int count) {
        for (int i = 0; i < count; i++) {
            File file = recordFile(MainApplication.call().video_id);
            long before = file.length();
            byte[] data = new byte[CameraView.m_previewWidth * CameraView.m_previewHeight * 3 / 2];
            Arrays.fill(data, (byte) (0x40 + i));
            shadowOf(CameraView.cameraDevice.m_cameraBase).invokePreviewCallback(data);
            waitUntil("the frame in the file", () -> file.length() > before);
        }
    }

    /** Presses the record button again and waits for the recording to end. */
    protected static void stop(ActivityVideoCall screen) {
        screen.findViewById(R.id.ibRecord).performClick();
        waitUntil("the end of the recording", () -> MainApplication.call().recordState == Call.STOP);
    }

    protected static File recordFile(String videoId) {
        return new File(Pref.getUploaderPath() + videoId + ".flv");
    }
}
