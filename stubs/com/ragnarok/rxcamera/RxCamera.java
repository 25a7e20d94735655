// Stand-in for the RxCamera library: opens a camera through android.hardware.Camera, shows its
// preview on a TextureView and takes pictures, each step as an Observable.
package com.ragnarok.rxcamera;

import android.content.Context;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.WindowManager;

import com.ragnarok.rxcamera.config.RxCameraConfig;

import java.util.List;

import rx.Observable;

public class RxCamera {

    private final Context context;
    private final RxCameraConfig config;
    private Camera camera;

    private RxCamera(Context context, RxCameraConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Opens the first camera facing the configured way, with the supported preview size nearest
     * to the preferred one and the preview turned to the display. Fails when there is no such
     * camera.
     */
    public static Observable<RxCamera> open(Context context, RxCameraConfig config) {
        return Observable.fromCallable(() -> {
            RxCamera rxCamera = new RxCamera(context, config);
            rxCamera.openCamera();
            return rxCamera;
        });
    }

    private void openCamera() {
        int facing = config.isFaceCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) camera = Camera.open(id);
        }
        if (camera == null) throw new RuntimeException("no " + (config.isFaceCamera ? "front" : "back") + " camera");

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = nearestSize(parameters.getSupportedPreviewSizes(), config.preferPreviewSize.x, config.preferPreviewSize.y);
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);

        int displayDegrees = 90 * ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        camera.setDisplayOrientation(config.isFaceCamera ?
                (360 - (info.orientation + displayDegrees) % 360) % 360 :
                (info.orientation - displayDegrees + 360) % 360);
    }

    public Observable<RxCamera> bindTexture(TextureView textureView) {
        return Observable.fromCallable(() -> {
            camera.setPreviewTexture(textureView.getSurfaceTexture());
            return this;
        });
    }

    public Observable<RxCamera> startPreview() {
        return Observable.fromCallable(() -> {
            camera.startPreview();
            return this;
        });
    }

    public RxCameraRequestBuilder request() {
        return new RxCameraRequestBuilder(this);
    }

    public void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    Camera getNativeCamera() {
        return camera;
    }

    static Camera.Size nearestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size nearest = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - width) + Math.abs(size.height - height)
                    < Math.abs(nearest.width - width) + Math.abs(nearest.height - height)) {
                nearest = size;
            }
        }
        return nearest;
    }
}
