/*
 * Shows a live camera preview, captures a still on request, shrinks it to fit 1920x1080, encodes
 * it as JPEG and sends it in a video-create request with the title, a start timestamp and the GPS
 * position. The camera opens when the preview's surface texture becomes available, with delayed
 * retries. Switching camera stores the choice in a pref and recreates the activity so that
 * onCreate reads it back. The opened RxCamera sits in one field used by preview setup, capture and
 * teardown. An event-bus subscription keeps the logo button's online or offline image in line with
 * status events.
 */
package com.fentevio.appMain.baseActivities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.TextureView;
import android.widget.Button;
import android.widget.ImageButton;

import com.github.davidmoten.rx.RetryWhen;
import com.google.common.eventbus.Subscribe;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.events.EventsHandler;
import com.fentevio.appMain.events.parser.OnlineStatusChange;
import com.fentevio.appMain.login.LoginModeActivity;
import com.fentevio.appMain.server.ComplexParameter;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.FormatDate;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;
import com.ragnarok.rxcamera.RxCamera;
import com.ragnarok.rxcamera.config.RxCameraConfig;
import com.ragnarok.rxcamera.config.RxCameraConfigChooser;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PhotoForReelActivity extends AppCompatActivity implements LoginModeActivity {

    /**
     * Set in onCreate before the camera opens; initCamera uses it to pick a lens and
     * onChangeCamera flips it through the pref.
     */
    protected boolean useBackCamera;

    /**
     * Intent extra key for the title sent with the upload.
     */
    public static final String VIDEO_TITLE = "video_title";

    /**
     * Intent extra key for a boolean lens choice, read only on first creation and defaulting to
     * true (back camera).
     */
    public static final String IS_BACK_CAMERA = "is_back_camera";

    public static final int BACK_CAMERA = 0;
    public static final int FRONT_CAMERA = 1;

    /**
     * Both the size requested from the camera and the box the decoded bitmap is shrunk to fit;
     * they are floats so the scale ratio is computed without integer division.
     */
    public static final float IMAGE_WIDTH = 1920;
    public static final float IMAGE_HEIGHT = 1080;

    /**
     * Only a preference passed to the config chooser, not a guaranteed preview size.
     */
    public static final int PREVIEW_WIDTH = 640;
    public static final int PREVIEW_HEIGHT = 480;

    /**
     * Together with CAMERA_RETRY, a failed open is retried up to 10 times one second apart, so
     * opening gives up after about ten seconds of failures.
     */
    public static final int MAX_RETRIES = 10;
    public static final long CAMERA_RETRY = 1;

    /**
     * Stays null when the launching intent has no extras or no title.
     */
    String videoTitle;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        Bundle bundle = getIntent().getExtras();

        // The launcher's IS_BACK_CAMERA on the first creation; after a switch (recreate) the
        // "cameraId" pref, where 0 selects the back camera
        useBackCamera = savedInstanceState == null && bundle != null
                ? bundle.getBoolean(IS_BACK_CAMERA, true) : Pref.getInt("cameraId", 0) == 0;

        if (bundle != null) {
            videoTitle = bundle.getString(VIDEO_TITLE);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_for_reel_activity);
        Button btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
        btnTakePhoto.setOnClickListener(v -> onTakePhoto());
        ImageButton ibFrontBack = (ImageButton) findViewById(R.id.ibFrontBackCamera);
        ibFrontBack.setOnClickListener(v -> onChangeCamera());
        this.ibLogoOnlineOffline = (ImageButton) findViewById(R.id.ibLogoOnlineOffline);
        this.ibLogoOnlineOffline.setOnClickListener(v -> onBackPress());
        final TextureView preview = (TextureView) findViewById(R.id.preview_surface);
        preview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                // Releases any camera from an earlier surface so the device is not opened a second
                // time.
                if (camera != null) {
                    camera.closeCamera();
                    camera = null;
                }
                initCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

                // Returning false means the TextureView does not release the SurfaceTexture
                // itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // Registration pairs with the unregister in onDestroy; the call after it sets the icon
        // before any status event arrives.
        MainApplication.bus().register(this);
        updateOnlineOffline();
    }

    private void initCamera() {

        final TextureView preview = (TextureView) findViewById(R.id.preview_surface);

        RxCameraConfigChooser configChooser = RxCameraConfigChooser.obtain();

        if (useBackCamera) {
            configChooser.useBackCamera();
        } else {
            configChooser.useFrontCamera();
        }

        RxCameraConfig config = configChooser
                .setPreferPreviewSize(new Point(PREVIEW_WIDTH, PREVIEW_HEIGHT))
                .get();

        // The empty string is only a trigger. retryWhen resubscribes to everything above it, so
        // each retry reopens the camera. Binding, preview start and storing the field happen only
        // after a successful open. If every retry fails, the error is only printed and camera
        // stays null.
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(str -> RxCamera.open(PhotoForReelActivity.this, config))
                .retryWhen(RetryWhen.delay(CAMERA_RETRY, TimeUnit.SECONDS).maxRetries(MAX_RETRIES).build())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(camera1 -> camera1.bindTexture(preview))
                .flatMap(RxCamera::startPreview)
                .doOnNext(rxCamera -> camera = rxCamera)
                .subscribe(rxCamera -> {

                },

                        throwable -> {
                            throwable.printStackTrace();
                        });
    }

    private void onBackPress() {

        finish();
    }

    /**
     * Writes the opposite lens: while on the back camera it stores 1 (front). recreate then runs
     * onCreate with a non-null savedInstanceState, so the pref rather than the intent decides
     * useBackCamera.
     */
    private void onChangeCamera() {

        Pref.setInt("cameraId", useBackCamera ? 1 : 0);

        recreate();
    }

    private void onTakePhoto() {

        // The spinner cannot be closed by an outside touch; both the success and the error paths
        // dismiss it.
        final ProgressDialog pdLoading = new ProgressDialog(PhotoForReelActivity.this);
        pdLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdLoading.setMessage(Utils.getString(R.string.photo_uploading));
        pdLoading.setCanceledOnTouchOutside(false);
        pdLoading.show();

        // If the camera has not finished opening, the exception from this lambda goes to the error
        // handler, which still dismisses the dialog and shows txt_error.
        Observable.just("").
                flatMap(s -> camera.request().takePictureRequest(true, () -> {

                }, (int) IMAGE_WIDTH, (int) IMAGE_HEIGHT))
                .map(rxCameraData -> BitmapFactory.decodeByteArray(rxCameraData.cameraData, 0,
                        rxCameraData.cameraData.length))
                .flatMap(this::getPictureFromCameraObservable)
                .subscribe(pictUrl -> hideProgressBar(pdLoading),
                        throwable -> {
                            hideProgressBar(pdLoading);
                            Utils.makeTaost(Utils.getString(R.string.txt_error));
                        });

    }

    /**
     * dismiss can throw once the dialog's window is gone, for example after the activity has
     * finished, so the exception is printed instead of crashing.
     */
    private void hideProgressBar(ProgressDialog pdLoading) {

        try {

            pdLoading.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits an empty string once the upload request's observable emits; any failure in scaling,
     * encoding or the request goes to the caller's error handler.
     */
    final Observable<String> getPictureFromCameraObservable(final Bitmap bitmap_) {
        return Observable.just(bitmap_)
                .map(bitmap -> {

                    float height = bitmap.getHeight();
                    float width = bitmap.getWidth();
                    // Bitmaps that already fit both bounds pass through unchanged, so images are
                    // never enlarged.
                    if (height > IMAGE_HEIGHT || width > IMAGE_WIDTH) {
                        // The larger of the two ratios makes both sides fit and keeps the aspect
                        // ratio. For 4000x3000, ratio = max(3000/1080, 4000/1920) = 2.78, which
                        // gives 1440x1080.
                        float ratio = Math.max(height / IMAGE_HEIGHT, width / IMAGE_WIDTH);
                        width = (int) ((float) width / ratio);
                        height = (int) ((float) height / ratio);
                        // The final false turns off filtering for the scaled copy.
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
                    }

                    return bitmap;
                })
                .map(bitmap -> convertImage(bitmap))
                .flatMap(image -> new TypedRequests.VideoCreate()

                        .setTitle(videoTitle)
                        .setStartTs(FormatDate.DateStr(0, new Date(System.currentTimeMillis() - Pref.TZOffset())))
                        .setLat(MainApplication.getGps().getLocLatitude())
                        .setLon(MainApplication.getGps().getLocLongitude())
                        .setImage(image)
                        .getObservable()
                )
                .map(res -> "");
    }

    /**
     * Detaching the listener first means no surface callback can start initCamera while the
     * activity is being torn down.
     */
    @Override
    protected void onDestroy() {
        ((TextureView) findViewById(R.id.preview_surface)).setSurfaceTextureListener(null);
        super.onDestroy();

        // camera is null when opening never succeeded, so there is nothing to close.
        if (camera != null) {
            camera.closeCamera();

        }

        MainApplication.bus().unregister(this);

    }

    private ImageButton ibLogoOnlineOffline;
    private RxCamera camera;
    /**
     * Keeps a strong reference to the last encoded JPEG, because the upload map holds the same
     * array only through a WeakReference.
     */
    private byte[] imageBytes;

    /**
     * Called by the application bus for each OnlineStatusChange while the activity is registered.
     */
    @Subscribe
    public void answerAvailable(OnlineStatusChange event) {

        updateOnlineOffline();
    }

    /**
     * Reads the static online flag; the null check covers calls made before the button has been
     * looked up.
     */
    private void updateOnlineOffline() {

        if (ibLogoOnlineOffline != null) {
            ibLogoOnlineOffline.setImageResource(EventsHandler.isOnline ? R.drawable.logo_online_left : R.drawable.logo_offline_left);
        }
    }

    /**
     * A null bitmap gives a null parameter. Otherwise the bitmap is compressed as JPEG at quality
     * 80 and wrapped under the name photo, with file name, MIME type and the byte array in a map.
     */
    protected ComplexParameter<Map<String, Object>> convertImage(Bitmap bitmap) {

        ComplexParameter<Map<String, Object>> image = null;

        if (bitmap != null) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byte[] newAvatarData = stream.toByteArray();
            imageBytes = newAvatarData;

            Map<String, Object> complexPar = new HashMap<>();
            complexPar.put("image_file", "image.jpg");
            complexPar.put("image_type", "image/jpeg");
            complexPar.put("image_byte", new WeakReference<>(newAvatarData));
            image = new ComplexParameter<>("photo", complexPar);
        }

        return image;
    }

}
