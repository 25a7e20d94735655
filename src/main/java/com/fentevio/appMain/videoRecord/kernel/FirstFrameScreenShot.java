package com.fentevio.appMain.videoRecord.kernel;

import android.graphics.Bitmap;
import android.os.Looper;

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
     * yuvFrame is the NV21 frame as the recorder gets it (the Y plane, then V and U interleaved at
     * half size each way): cropped, and turned a quarter when the view is vertical, so its width is
     * then the crop height. The frame is turned into pixels at subscription, on the caller's
     * thread, because its buffer is reused for the next frame; the JPEG is written on an io
     * thread. Emits the id of the video the picture belongs to.
     */
    public Observable<String> convertImage(byte[] yuvFrame, boolean vertical) {
        final String videoId = MainApplication.call().video_id;
        final int width = vertical ? CameraView.cropHeight : CameraView.cropWidth;
        final int height = vertical ? CameraView.cropWidth : CameraView.cropHeight;
        return Observable.just(yuvFrame)
                .map(frame -> toArgb(frame, width, height))
                .observeOn(Schedulers.io())
                .map(argb -> writeJpeg(argb, width, height, videoId));
    }

    /**
     * The NV21 frame as ARGB pixels, by the BT.601 formulas.
     */
    private static int[] toArgb(byte[] nv21, int width, int height) {
        final int ySize = width * height;
        int[] argb = new int[ySize];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int uv = ySize + (y / 2) * width + (x & ~1);
                int lum = 298 * ((nv21[y * width + x] & 0xff) - 16);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                argb[y * width + x] = 0xff000000
                        | clamp((lum + 409 * v + 128) >> 8) << 16
                        | clamp((lum - 100 * u - 208 * v + 128) >> 8) << 8
                        | clamp((lum + 516 * u + 128) >> 8);
            }
        }
        return argb;
    }

    private static int clamp(int colour) {
        return Math.max(0, Math.min(255, colour));
    }

    private static String writeJpeg(int[] argb, int width, int height, String videoId) {
        try (FileOutputStream out = new FileOutputStream(Pref.getUploaderPath() + videoId + Call.FIRST_SCREEN_IMAGE)) {
            Bitmap image = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
            if (!image.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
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
     * sent when the picture was never written. The answer is not waited for; it is handed to the
     * main looper, since callers run on threads without one.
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
                        new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            }
                        });
    }
}
