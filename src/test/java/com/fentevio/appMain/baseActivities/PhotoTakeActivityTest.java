/*
 * Walks the profile photo flow from start to finish. Tapping the profile image and choosing the
 * camera in the dialog records an activity-for-result request, which the test starts itself as
 * PhotoTakeActivity. A faked surface change opens camera 1. The shutter then finishes the activity
 * with RESULT_OK and leaves a bitmap in the cache under CAPTURED_IMAGE, sized by
 * CameraOverlayActivity.aspectRatio. Handing that result back to the profile must lead the server
 * to store a photo for the signed-in user.
 */
package com.fentevio.appMain.baseActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.SurfaceView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.images.CacheHandler;
import com.fentevio.appMain.profile.MyProfileActivityFlavors;
import com.fentevio.appMain.videoRecord.kernel.RecordScreenBase;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

public class PhotoTakeActivityTest extends RecordScreenBase {

    @Test
    public void aProfilePhotoFromTheFrontCameraComesBackUprightAndIsSaved() {
        long me = signIn("70000000011", "secret1", "Rita Reporter");
        launch();
        ActivityLauncher.constructProfileActivity(null);
        MyProfileActivityFlavors profile = next(MyProfileActivityFlavors.class);

        profile.findViewById(R.id.profileImage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.selectFromCamera).performClick();
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        // Robolectric records a started-for-result intent instead of launching it, so the test
        // builds the activity from the recorded intent.
        PhotoTakeActivity take = (PhotoTakeActivity) start(request.intent);
        shadowOf((SurfaceView) take.findViewById(R.id.mainSurface)).getFakeSurfaceHolder()
                .emitSurfaceChanged(PixelFormat.OPAQUE, 1080, 1920);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        take.findViewById(R.id.btnTakePhoto).performClick();

        assertTrue(take.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(take).getResultCode());
        Bitmap picture = CacheHandler.getBitmapFromCache(PhotoTakeActivity.CAPTURED_IMAGE);
        assertNotNull(picture);
        assertEquals(360, picture.getWidth());
        // The height is the width times the aspect ratio, cast to int, so any fraction is dropped.
        // With a ratio of 4/3 it would be 480.
        assertEquals((int) (360 * CameraOverlayActivity.aspectRatio), picture.getHeight());

        // Hands the profile the original request intent together with the finished activity's
        // result code and data, as the platform would deliver them.
        shadowOf(profile).receiveResult(request.intent, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
        waitUntil("the photo on the server", () -> {
            synchronized (server.state()) {
                // The user's photo field on the server turning non-null is the sign that the
                // profile uploaded the captured picture.
                return server.state().users.get(me).photo != null;
            }
        });
    }
}
