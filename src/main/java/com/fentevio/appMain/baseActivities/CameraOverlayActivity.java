package com.fentevio.appMain.baseActivities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.camera.CameraHelper;
import com.fentevio30.R;

import java.io.IOException;
import java.util.List;

/**
 * This is the Base class that all activities (connected with camera) extend.
 * It opens the camera (via {@link com.fentevio.appMain.utils.camera.CameraHelper}) and shows its preview.
 * <p>
 * Note: Do not forget to call {@link CameraOverlayActivity#initOverlay()} in onCreate phase!
 */
public abstract class CameraOverlayActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Camera resolutions vary (for example "4:3" or "16:9").
     * So, in order to make sure that the picture which will be from camera will be shown correctly,
     * this value contains aspect ratio of current resolution. This value is used in final phase of
     * processing captured picture.
     *
     * At first, it has value "4/3"
     */
    public static float aspectRatio = 1.33333333f;

    /**
     * Instance of android camera
     */
    public Camera camera;

    /**
     * Preview for {@link CameraOverlayActivity#camera}
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Determines whether the picture is used as background (back camera, not mirrored)
     * or not (front camera, mirrored)
     */
    protected boolean useForBackground;

    /**
     * To support SurfaceHolder.Callback, to show preview it is necessary to open surface overlay.
     * Do not forget to call it in onCreate method for your extending activity
     */
    public void initOverlay() {
        // Must run after setContentView, because findViewById returns null before the layout
        // exists. A layout without mainSurface gets no callbacks and so no preview.
        try {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.mainSurface);
            if (surfaceView != null) {
                surfaceHolder = surfaceView.getHolder();
                surfaceHolder.addCallback(this);
                // Camera preview needs push buffers on older Android versions; newer ones set this
                // type automatically.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static final int ORIENTATION_ROTATED = 90;

    /**
     * Rotates the captured picture to portrait orientation manually
     * and scales it to the requested width.
     *
     * @param data  - user captured raw data (data byte array)
     * @param width - promised width of picture. Useful for creating small previews
     * @return - bitMap that is ready for rendering
     */
    protected Bitmap setBitmapMatrix(byte[] data, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // If data cannot be decoded, tempBitmap is null and the getWidth call below throws.
        Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Matrix matrix = new Matrix();

        // Mirroring is appended before the rotation, so the flip happens in the camera's landscape
        // frame and the image is turned afterwards.
        if (!useForBackground) {
            mirrorMatrix(matrix);
        }

        // Same 90 degrees as the preview orientation in startCamera, so the saved picture matches
        // what was shown.
        matrix.postRotate(ORIENTATION_ROTATED);

        // Rotation swaps the sides, e.g. 1920x1080 becomes 1080x1920. The result is then scaled to
        // (width, width * aspectRatio), e.g. 360 at 16/9 gives 360x640.
        tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);

        /* if width == -1, - it means that we probably need to create full size picture from camera.
          So, get width from screen size in this case.
        * */
        if (width == -1) {
            // -1 means full size, so the screen width in pixels is used.
            WindowManager windowManager = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            width = size.x;
        }

        // Remember about aspect ratio
        Bitmap newBitmap = Bitmap.createScaledBitmap(tempBitmap, width, (int) (width * aspectRatio), true);
        return newBitmap;
    }

    /**
     * For front oriented cameras Android camera gives mirrored bitmaps. So, front bitmap
     * should be mirrored.
     *
     * @param matrix - matrix the horizontal mirroring is appended to
     */
    private void mirrorMatrix(Matrix matrix) {
        Matrix matrixMirrorY = new Matrix();
        // Maps x to -x, a horizontal flip. createBitmap moves the mapped bounds back to the
        // origin, so no extra translation is needed.
        matrixMirrorY.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
        matrix.postConcat(matrixMirrorY);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Called after surfaceCreated and on every size change. startCamera opens the camera only
        // if it is not already open.
        startCamera();
    }

    /**
     * Try to start android camera.
     */
    public void startCamera() {
        try {
            if (camera == null) {
                initCameraPreview();
            }

            // Checked again because initCameraPreview leaves camera null when no camera can be
            // opened.
            if (camera != null) {
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.setDisplayOrientation(ORIENTATION_ROTATED);
                    camera.startPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera released in onPause.
        startCamera();
    }


    /**
     * Overridden in extending classes. In base class there is only front camera initialization.
     *
     * @return - instance of camera "front" or "back"
     */
    protected Camera initFrontOrBack() {
        return CameraHelper.getDefaultFrontFacingCameraInstance();
    }

    /**
     * Opens the camera and picks a picture size: the first one close to 16:9, otherwise the first
     * supported one. The aspect ratio of the chosen size is saved in {@link CameraOverlayActivity#aspectRatio}
     */
    private void initCameraPreview() {
        // An open Camera must be released before another open can succeed.
        tryToHideCamera();
        try {
            camera = initFrontOrBack();
        } catch (Exception e) {
            //if there is no front cam
            try {
                // Camera.open() opens the first back-facing camera, or returns null if there is
                // none.
                camera = Camera.open();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                List<Camera.Size> sizes = params.getSupportedPictureSizes();

                Camera.Size mSize = null;
                // The first size in list order within tolerance wins. aspectRatio is set to
                // exactly 16/9, not to that size's measured ratio.
                for (Camera.Size size : sizes) {
                    if (resolutionAvailable(size)) {
                        mSize = size;
                        aspectRatio = DESIRED_ASPECT_RATION;
                        break;
                    }
                }

                // Long side over short side, e.g. 4000x3000 gives 1.333. With an empty list
                // aspectRatio keeps its previous value; it is static and shared by all instances.
                if (mSize == null && sizes.size() > 0) {
                    mSize = sizes.get(0);
                    float height = mSize.height;
                    float width = mSize.width;
                    aspectRatio = (float) Math.max(height, width) / Math.min(height, width);
                }

                if (mSize != null) {
                    params.setPictureSize(mSize.width, mSize.height);
                    if (params.getSupportedPreviewSizes().contains(mSize)) {
                        params.setPreviewSize(mSize.width, mSize.height);
                    }
                    camera.setParameters(params);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private static final float DESIRED_ASPECT_RATION = 16f / 9f;
    private static final float INFELICITY = 0.05f;

    /**
     * Checks whether the aspect ratio of the resolution is close enough to the desired 16/9.
     *
     * @param size - currently analyzed resolution
     * @return - is suitable such aspect ratio
     */
    private boolean resolutionAvailable(Camera.Size size) {
        float width = size.width;
        float height = size.height;

        // Absolute tolerance: 1920/1080 = 1.778 passes, 1600/960 = 1.667 (off by 0.111) fails.
        boolean condition1 = Math.abs(width / height - DESIRED_ASPECT_RATION) < INFELICITY;

        return condition1;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only opens and configures the camera; the preview starts in surfaceChanged.
        initCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        tryToHideCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tryToHideCamera();
    }

    /**
     * Try to stop camera (in every case!)
     */
    private void tryToHideCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                // Cleared so that startCamera opens a fresh camera next time.
                camera = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
