// Stand-in for the RxCamera library's picture result: the JPEG bytes the camera gave.
package com.ragnarok.rxcamera;

public class RxCameraData {

    public final byte[] cameraData;

    RxCameraData(byte[] cameraData) {
        this.cameraData = cameraData;
    }
}
