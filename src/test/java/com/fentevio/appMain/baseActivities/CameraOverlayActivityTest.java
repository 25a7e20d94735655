/*
 * Checks that the sign-in screen runs a camera preview behind its fields. After the permission it
 * asked for is granted, a faked 1080 by 1920 surface change must open camera 1 and start a preview
 * on the surface's own holder, turned 90 degrees. The surface must also be measured at least as
 * large as its parent in both directions.
 */
package com.fentevio.appMain.baseActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.View;

import com.fentevio.appMain.login.ActivityLoginUserFlavors;
import com.fentevio.appMain.videoRecord.kernel.RecordScreenBase;
import com.fentevio30.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

public class CameraOverlayActivityTest extends RecordScreenBase {

    @Test
    public void theSignInScreenShowsTheFrontCameraBehindItsFields() {
        ActivityLoginUserFlavors login = signInScreen();
        grantAsked(login);
        SurfaceView surface = login.findViewById(R.id.mainSurface);
        // Sends the surface change a device would report once the surface is laid out. All the
        // camera checks below come after this event.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 1080, 1920);

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        ShadowCamera camera = shadowOf(login.camera);
        assertTrue(camera.isPreviewing());
        assertSame(surface.getHolder(), camera.getPreviewDisplay());
        assertEquals(90, camera.getDisplayOrientation());
        View parent = (View) surface.getParent();
        // Both measured sides must be at least the parent's, so the preview covers the whole
        // parent and leaves no bare band.
        assertTrue(surface.getMeasuredWidth() >= parent.getWidth() && surface.getMeasuredHeight() >= parent.getHeight());
    }
}
