package com.fentevio.appMain.baseActivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.Button;

import com.fentevio.appMain.images.CacheHandler;
import com.fentevio.appMain.upperMenu.UpperMenuBase;
import com.fentevio.appMain.upperMenu.UpperMenuWithTitleLollipop;
import com.fentevio.appMain.utils.BackgroundChanger;
import com.fentevio.appMain.utils.camera.CameraHelper;
import com.fentevio.appMain.views.LeftPanelFlavors;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

/**
 * Activity for live photo taking. One needs to press the take photo button in order to take picture.
 * If it is used for background changing, the back camera is used and the picture is saved as background.
 */
public class PhotoTakeActivity extends CameraOverlayActivity {

    private UpperMenuBase upperMenu;

    /**
     * Static variable in order to identify captured image in {@link com.fentevio.appMain.images.CacheHandler}
     */
    public static final String CAPTURED_IMAGE = "captured_image";

    /**
     * Constant used in application flow when it is necessary to identify if we should use back (true value) or
     * front camera (false value)
     */
    public static final String USING_FOR_BACKGROUND = "using_for_background";

    /**
     * Additional handler for onShutter camera phase (in this application that is useless)
     */
    private final Camera.ShutterCallback shutterCallback = () -> {
        // DO NOTHING
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate and initOverlay, so initFrontOrBack opens the right camera
        // once the surface is created. Without the extra the value is false, so the front camera
        // is used.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            useForBackground = extras.getBoolean(USING_FOR_BACKGROUND);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_take_activity);

        // Must follow setContentView because it looks up mainSurface.
        initOverlay();

        Button btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);

        // The layout must contain btnTakePhoto or this call throws.
        btnTakePhoto.setOnClickListener((view) ->
                onTakePhoto());

        // This activity does not extend ModalFragmentActivity, so it builds the left panel and
        // upper menu itself.
        new LeftPanelFlavors().createLeftPanel(new WeakReference<>(this));

        upperMenu = new UpperMenuWithTitleLollipop().create(this);
    }

    @Override
    protected void onResume() {
        if(upperMenu != null) {
            upperMenu.makeCurrent();
        }

        super.onResume();
    }

    @Override
    protected Camera initFrontOrBack() {
        return useForBackground ?
                CameraHelper.getDefaultBackFacingCameraInstance() :
                CameraHelper.getDefaultFrontFacingCameraInstance();
    }

    /**
     * Handling of pressing on photo. if camera is properly opened, it takes picture with
     * {@link Camera#takePicture(Camera.ShutterCallback, Camera.PictureCallback, Camera.PictureCallback)} method.
     * If for some reasons user can't take a photo, the {@link PhotoTakeActivity} will close.
     */
    private void onTakePhoto() {
        // With no open camera, a tap does nothing.
        if (camera != null) {
            try {
                // Only the third callback is given, so data arrives as JPEG.
                camera.takePicture(shutterCallback, null,
                        (data1, camera1) -> onPictureFromCamera(data1));
            } catch (Exception ex) {
                ex.printStackTrace();
                finish();
            }
        }
    }

    /**
     * When picture is taken, it is saved as background or put into {@link com.fentevio.appMain.images.CacheHandler}.
     * @param data1 - raw byte array
     */
    private void onPictureFromCamera(byte[] data1) {
        // The previous capture is removed first so a stale image is never read under the same key.
        CacheHandler.deleteCacheBitmap(CAPTURED_IMAGE);
        // Background pictures take BackgroundChanger's width; others are 360 px wide, e.g. 360x640
        // at 16/9.
        Bitmap newBitmap = setBitmapMatrix(data1, useForBackground ? BackgroundChanger.getWidth() : 360);

        Intent intent = new Intent();

        // Only the cache path sets RESULT_OK. The background path finishes with the default
        // RESULT_CANCELED, and the empty intent carries no data; callers read the picture from the
        // cache under CAPTURED_IMAGE.
        if (useForBackground) {
            BackgroundChanger.saveBackground(newBitmap);
        } else {
            CacheHandler.addBitmapToCache(newBitmap, CAPTURED_IMAGE);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

}
