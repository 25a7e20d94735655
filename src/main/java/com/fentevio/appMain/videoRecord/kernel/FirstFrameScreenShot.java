package com.fentevio.appMain.videoRecord.kernel;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.db.record.UploaderVideoDbWorker;
import com.fentevio.appMain.uploader.UploaderUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import rx.Observable;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

/**
 * The video's preview picture: the first recorded frame, stored as
 * {@code <uploader folder><videoId>-image.jpg} and uploaded once the video has a server id.
 */
public class FirstFrameScreenShot {
    private static final int JPEG_QUALITY = 80;

    /**
     * yuvFrame is the I420 frame as the recorder gets it: cropped, and turned a quarter when the
     * view is vertical, so its width is then the crop height. The frame is copied at subscription,
     * on the caller's thread, because its buffer is reused for the next frame; the JPEG is written
     * on an io thread. Emits the id of the video the picture belongs to.
     */
    public Observable<String> convertImage(byte[] yuvFrame, boolean vertical) {
        final String videoId = MainApplication.call().video_id;
        final int width = vertical ? CameraView.cropHeight : CameraView.cropWidth;
        final int height = vertical ? CameraView.cropWidth : CameraView.cropHeight;
        return Observable.just(yuvFrame)
                .map(frame -> toNv21(frame, width, height))
                .observeOn(Schedulers.io())
                .map(nv21 -> writeJpeg(nv21, width, height, videoId));
    }

    /**
     * YuvImage takes NV21: the Y plane, then V and U interleaved, where I420 has the U plane and
     * then the V plane.
     */
    private static byte[] toNv21(byte[] i420, int width, int height) {
        final int ySize = width * height;
        final int uvSize = ySize / 4;
        byte[] nv21 = new byte[ySize + uvSize * 2];
        System.arraycopy(i420, 0, nv21, 0, ySize);
        for (int i = 0; i < uvSize; i++) {
            nv21[ySize + i * 2] = i420[ySize + uvSize + i];
            nv21[ySize + i * 2 + 1] = i420[ySize + i];
        }
        return nv21;
    }

    private static String writeJpeg(byte[] nv21, int width, int height, String videoId) {
        try (FileOutputStream out = new FileOutputStream(Pref.getUploaderPath() + videoId + Call.FIRST_SCREEN_IMAGE)) {
            YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            if (!image.compressToJpeg(new Rect(0, 0, width, height), JPEG_QUALITY, out)) {
                throw new IOException("JPEG compression failed");
            }
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
        return videoId;
    }

    /**
     * Uploads the stored picture as the preview of the video, through the uploader's upload
     * endpoint with the video's upload fields, mode "image" and the source that asks. Nothing is
     * sent when the picture was never written. The answer is not waited for.
     */
    public static void postFirstImage(String videoId, String source) {
        byte[] picture = UploaderUtils.readFile(videoId + Call.FIRST_SCREEN_IMAGE, 0, 0);
        if (picture == null) {
            return;
        }
        Map<String, String> params = new UploaderVideoDbWorker().getByVideoId(videoId).getRequestParams();
        params.put("mode", "image");
        params.put("source", source);
        MainApplication.uploaderManager()
                .getHttpClient()
                .post(Pref.getUploadServerUrl() + "upload",
                        params,
                        new ByteArrayInputStream(picture),
                        "data", "image.jpg", "image/jpeg",
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            }
                        });
    }
}
