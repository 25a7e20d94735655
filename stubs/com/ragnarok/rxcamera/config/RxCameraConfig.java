// Stand-in for the RxCamera library's camera settings: which camera, and the preview size asked
// for. Made by RxCameraConfigChooser.
package com.ragnarok.rxcamera.config;

import android.graphics.Point;

public class RxCameraConfig {

    public final boolean isFaceCamera;
    public final Point preferPreviewSize;

    RxCameraConfig(boolean isFaceCamera, Point preferPreviewSize) {
        this.isFaceCamera = isFaceCamera;
        this.preferPreviewSize = preferPreviewSize;
    }
}
