// Stand-in for the RxCamera library's requests on an open camera: taking a picture.
package com.ragnarok.rxcamera;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import rx.Emitter;
import rx.Observable;

public class RxCameraRequestBuilder {

    private final RxCamera rxCamera;

    RxCameraRequestBuilder(RxCamera rxCamera) {
        this.rxCamera = rxCamera;
    }

    /**
     * Takes one JPEG picture at the supported size nearest to width x height, with or without the
     * shutter sound, runs shutterAction at the shutter and starts the preview again afterwards (a
     * picture stops it).
     */
    public Observable<RxCameraData> takePictureRequest(boolean shutterSound, Func shutterAction, int width, int height) {
        return Observable.create(emitter -> {
            Camera camera = rxCamera.getNativeCamera();
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = RxCamera.nearestSize(parameters.getSupportedPictureSizes(), width, height);
            parameters.setPictureSize(size.width, size.height);
            parameters.setPictureFormat(ImageFormat.JPEG);
            camera.setParameters(parameters);
            camera.enableShutterSound(shutterSound);
            camera.takePicture(shutterAction::call, null, (data, pictureCamera) -> {
                pictureCamera.startPreview();
                emitter.onNext(new RxCameraData(data));
                emitter.onCompleted();
            });
        }, Emitter.BackpressureMode.BUFFER);
    }
}
