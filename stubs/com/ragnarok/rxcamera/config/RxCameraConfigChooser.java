// Stand-in for the RxCamera library's settings builder: the back camera at 640x480 unless told
// otherwise.
package com.ragnarok.rxcamera.config;

import android.graphics.Point;

public class RxCameraConfigChooser {

    private boolean isFaceCamera;
    private Point preferPreviewSize = new Point(640, 480);

    private RxCameraConfigChooser() {
    }

    public static RxCameraConfigChooser obtain() {
        return new RxCameraConfigChooser();
    }

    public RxCameraConfigChooser useBackCamera() {
        isFaceCamera = false;
        return this;
    }

    public RxCameraConfigChooser useFrontCamera() {
        isFaceCamera = true;
        return this;
    }

    public RxCameraConfigChooser setPreferPreviewSize(Point size) {
        preferPreviewSize = size;
        return this;
    }

    public RxCameraConfig get() {
        return new RxCameraConfig(isFaceCamera, new Point(preferPreviewSize));
    }
}
