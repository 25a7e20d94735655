/*
 * Runs the camera recording screen: it builds the preview with a crop mask and an offline label,
 * wires the record, photo, camera-switch, settings and back buttons, and shows recording state and
 * call events. The shared call object from MainApplication.call() holds the state (record state,
 * video id and name, crop area, start times) that this class reads and changes. It registers a
 * VideoCallback and subscribes to the event bus in onCreate, and undoes both in onDestroy. Call
 * events arrive through the bus handlers and the callback, often off the main thread, so UI
 * updates are posted to the main loop handler. Tapping the preview toggles the status and button
 * fragments, and in portrait dragging inside the crop band moves the crop area.
 */
package com.fentevio.appMain.videoRecord.kernel;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.events.parser.LiveMessageParser;
import com.fentevio.appMain.events.parser.VideoObserveBeginParser;
import com.fentevio.appMain.events.parser.VideoObserveEndParser;
import com.fentevio.appMain.events.parser.VideoStartViewParser;
import com.fentevio.appMain.internelEventBus.LiveMessage;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.sensors.Orientation;
import com.fentevio.appMain.sensors.gps.GpsDisabledWindowFlavors;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.utils.camera.CameraPermissionChecker;
import com.fentevio.appMain.videoRecord.ActivityVideoCallPart2;
import com.fentevio.appMain.videoRecord.DialogToSaveVideoFlavors;
import com.fentevio.appMain.videoRecord.PostVideoName;
import com.fentevio.appMain.videoRecord.VideoCallback;
import com.fentevio.appMain.videoRecord.VideoRecordSettingsMenu;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityVideoCall extends ActivityVideoCallPart2 {

    /**
     * Tag put on ivDiode while its blink animation runs, so repeated blink requests do not restart
     * it.
     */
    private static final String ANIMATING = "animating";

    public final static int ANIMATION_HIDE = 1;

    public static final int STATUS_AND_BUTTONS_ANIMATIONS_DURATIONS = 500;

    private ImageButton ibStatus;

    private RecordButtonViewBase ivDiode;

    private FragmentVideoName statusFragment;

    private FragmentButtons fragmentButtons;


    /**
     * Time in ms of the last show or hide of the fragments. It is static, so the one-second
     * throttle in hideStatusAndManage and showStatusAndManage is shared by every instance.
     */
    static long AnimatorTime;

    private TextView tvStatus;

    public TextView tvRecIndicator;

    public TextView tvRecIndicatorRight;

    /**
     * Crop top at ACTION_DOWN, compared on release to tell whether a drag moved the crop area.
     */
    private int saveCropTop;

    /**
     * Touch offset from the crop top at ACTION_DOWN, or -1 when the touch did not start inside the
     * crop band and no drag may happen.
     */
    private static int touchDownY;

    /**
     * Set from the "first" extra. exit then opens MainTabActivity before finishing.
     */
    private boolean fFirstActivityWhenStart;

    private static final String OBSERVER_IS_OBSERVING =
            "observer_is_observing";

    private static final String USER_FULLNAME = "user_fullname";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The callback forwards call events to this activity. onDestroy sets it back to null.
        VideoCallback callCallback = new CallCallbackExt();
        MainApplication.call().setVideoCallback(callCallback);

        final Intent intent = getIntent();

        if (intent != null) {

            if (intent.getBooleanExtra("first", false)) {
                fFirstActivityWhenStart = true;
            }
        }

        setContentView(R.layout.as_activity_call);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }


        // The fragments come from the layout, so they must exist before onOrientation and the
        // preview tap handlers use them.
        fragmentButtons = (FragmentButtons)
                getFragmentManager().findFragmentById(R.id.buttonsFragment);

        statusFragment = (FragmentVideoName)
                getFragmentManager().findFragmentById(R.id.videonameFragment);

        tvStatus = (TextView) findViewById(R.id.tvVideoStatus);

        tvAudioSource = (TextView) findViewById(R.id.tvAudioSource);

        llRecTimeIndicator = (LinearLayout) findViewById(R.id.llRecTimeIndicator);
        tvRecIndicator = (TextView) findViewById(R.id.tvRecIndicator);
        tvRecIndicatorRight = (TextView) findViewById(R.id.tvRecIndicatorRight);

        tvRecTime = (TextView) findViewById(R.id.tvRecLength);


        ImageButton ibFrontBack = (ImageButton) findViewById(R.id.ibFrontBackCamera);
        // Switching is only possible on devices with more than one camera
        ibFrontBack.setEnabled(Camera.getNumberOfCameras() > 1);
        ibFrontBack.setOnClickListener(v -> {
            onFrontBackButtonClick();
        });

        ImageButton ibBack = (ImageButton) findViewById(R.id.ibBackButton);
        ibBack.setOnClickListener(v -> {
            onBackPressed();
        });

        ibStatus = (ImageButton) findViewById(R.id.ibLogoOnlineOffline);
        ibStatus.setOnClickListener(v -> {
            onBackPressed();
        });

        ivDiode = (RecordButtonViewBase) findViewById(R.id.ivDiode);

        ImageButton ibRecord = (ImageButton) findViewById(R.id.ibRecord);
        ibRecord.setOnClickListener(v -> onRecordButtonClick(false));

        ImageButton ibTakePhoto = (ImageButton) findViewById(R.id.ibTakePhoto);
        ibTakePhoto.setOnClickListener(v -> onTakePhoto());

        // Only logs the press. Returning false leaves the event unconsumed, so the click listener
        // above still fires.
        ibRecord.setOnTouchListener((View v, MotionEvent event) -> {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                MLog.w("test", "checkStatesAndStart down: " + event);
            }
            return false;
        });

        final RelativeLayout flCameraPreview =
                (RelativeLayout) findViewById(R.id.flCameraPreview);

        final ImageButton ibSetting = (ImageButton) findViewById(R.id.ibSettings);
        ibSetting.setOnClickListener(v -> {
            if (!CutVersion.makeGeneralRestrictedWarning())
                VideoRecordSettingsMenu.Show(ActivityVideoCall.this);
        });


        etVideoName = (EditText) findViewById(R.id.etVideoName);
        // The saved "videoName" preference, or the default string, fills the field and also
        // becomes the call's lastVideoName.
        etVideoName.setText(MainApplication.call().lastVideoName =
                Pref.getString("videoName",
                        mContext.getString(R.string.txt_default_video_name)));

        etVideoName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        updateTitle();

        flCameraPreview.setOnClickListener(v -> onPreviewClick());

        flCameraPreview.setLongClickable(true);

        flCameraPreview.setOnTouchListener((v, event) -> onPreviewTouch(event));

        // Children are stacked in add order: camera view at the bottom, then the crop mask, then
        // the offline label, so later views draw over the preview.
        flCameraPreview.removeAllViews();

        cameraView.setParent(flCameraPreview);

        flCameraPreview.addView(cameraView);

        // Shades the preview outside the crop band. The reference goes into Pref.recordMaskView
        // and is cleared in onDestroy.
        flCameraPreview.addView(maskView = new View(this) {

            final Paint paint = new Paint();

            @Override
            public void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                paint.setColor(getResources().getColor(
                        R.color.preview_fill_2));
                paint.setStyle(Paint.Style.FILL);
                final int ww = getWidth();
                final int hh = getHeight();
                // Only portrait is masked. With cropAreaTop 200, cropAreaHeight 600 and height
                // 1200, rows 0–200 and 800–1200 are filled and the band between stays clear.
                if (!Orientation.isLandscape()) {
                    canvas.drawRect(0, 0, ww, MainApplication.call().cropAreaTop, paint);
                    canvas.drawRect(0, MainApplication.call().cropAreaTop + MainApplication.call().cropAreaHeight,
                            ww, hh, paint);
                }
            }
        });


        maskView.setVisibility(View.VISIBLE);
        Pref.recordMaskView = maskView;

        // Draws a translucent red "Disconnected" label while the login controller reports no API
        // connection. onOffline toggles its visibility.
        flCameraPreview.addView(offlineIndicatorView = new View(this) {

            final Paint paint = new Paint();

            @Override
            public void onDraw(Canvas canvas) {
                super.onDraw(canvas);

                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setAlpha(100);
                // The unit x is 7 dp in pixels: at density 2.0, x is 14, so the text size is 112
                // and the label sits 28 px from the left and 28 px above one third of the height.
                int x = (int) (7.0f * MainApplication.getContext().
                        getResources().getDisplayMetrics().density);

                if (!MainApplication.loginController().isConnectedToApi()) {
                    paint.setTextSize(x * 8);
                    canvas.drawText("Disconnected", x * 2, getHeight() / 3 - x * 2,
                            paint);
                } else {
                    paint.setTextSize(x * 12);
                }
            }
        });


        // The global progress dialog is also dismissed 500 ms later by the handler below, whether
        // or not it was replaced here.
        showLoadingIndicator();

        // Errors from dismissing the dialog are only printed, so a window that has already closed
        // does not crash the activity.
        new Handler().postDelayed(() -> {
            if (MainApplication.progressDialog != null) {
                try {
                    MainApplication.progressDialog.dismiss();
                    MainApplication.progressDialog = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 500);


        // Sets the offline label and the status logo from the current connection state before any
        // bus event arrives.
        onOffline(!MainApplication.loginController().isConnectedToApi());

        onOrientation();

        // Registers the @Subscribe handlers below. onDestroy unregisters them, so the bus keeps no
        // reference once the activity is gone.
        MainApplication.bus().register(this);


        CameraPermissionChecker.detectIfNeedDialog(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        new GpsDisabledWindowFlavors().gpsDisabledAlertIfNeed();
    }

    /**
     * Refused while recordState is non-zero. Otherwise the activity closes and the photo screen
     * opens, given whether the saved cameraId is 0 and the current name.
     */
    private void onTakePhoto() {
        if (MainApplication.call().recordState != 0) {
            Utils.makeTaost(R.string.txt_stop_before_photo);
            return;
        }
        finish();
        ActivityLauncher.constructPhotoForReelActivity
                (Pref.getInt("cameraId", 0) == 0, etVideoName.getText().toString());
    }

    /**
     * Once the checker reports the camera as allowed, the camera view is resumed. Any failure is
     * only printed.
     */
    @Override
    public void onRequestPermissionsResult(final int permsRequestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (CameraPermissionChecker.
                isCameraAllowed(permsRequestCode, permissions, grantResults)) {

            try {
                CameraView.cameraView.resume();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    /**
     * Adapter that forwards each VideoCallback call to the matching method of the outer activity.
     */
    class CallCallbackExt implements VideoCallback {

        private CallCallbackExt() {
        }

        @Override
        public void keepScreenOff() {
            if (ActivityVideoCall.this.isFinishing()) {
                return;
            }
            ActivityVideoCall.this.turnOffScreen();
        }

        @Override
        public void animateRecordingTimer() {
            ActivityVideoCall.this.animateRecording();
        }

        @Override
        public String getVideoName() {
            return ActivityVideoCall.this.getVideoTitle();
        }

        @Override
        public void setButtonState(int blinkConnectingAndRecord) {
            ActivityVideoCall.this.setRecordButtonState(blinkConnectingAndRecord);
        }

        @Override
        public void setVideoName(String videoName) {
            // Posted to the main loop because the caller may be on another thread. updateVideoName
            // posts again before touching the field.
            Pref.mainLoopHandler.post(() -> {
                ActivityVideoCall.this.updateVideoName(videoName);
            });
        }

        @Override
        public void setTextForUser(String string) {
            ActivityVideoCall.this.setStatusText(string);
        }

        @Override
        public void showDialogToSaveVideo(String videoId, String callSecretId) {
            ActivityVideoCall.this.showDialogToSave(videoId, callSecretId);
        }

        @Override
        public void keepScreenOn() {
            ActivityVideoCall.this.keepScreen();
        }
    }






    @Subscribe
    public void answerAvailable(LiveMessageParser event) {
        animateLiveMessage(new LiveMessage(event));
    }

    /**
     * Acts only when the event's video id matches the current call. The user record is loaded and
     * a toast, the status text and an analytics event use that user's full name.
     */
    @Subscribe
    public void answerAvailable(VideoObserveBeginParser observeBeginEvent) {

        String callId = MainApplication.call().video_id;

        if (!StringUtils.isEmpty(callId) && observeBeginEvent.getVideoId().equals(callId)) {

            // The database lookup and the UI updates start from the main loop. Errors from the
            // observable are only printed.
            Pref.mainLoopHandler.post(() -> {
                UserDbWorker dbWorker = new UserDbWorker();
                dbWorker.getObservable(observeBeginEvent.getEventUserId())
                        .subscribe((UserData userData) -> {

                            String observerConnected = String.format(
                                    Utils.getString(R.string.txt_observer_is_connected),
                                    userData.getFullnameSafe());

                            Utils.makeTaost(observerConnected);

                            setStatusText(Utils.getString(R.string.txt_observer) + userData.getFullnameSafe());
                            FlurryUtils.logEvent(OBSERVER_IS_OBSERVING, FlurryUtils.track
                                    (USER_FULLNAME, userData.getFullnameSafe(), null));

                        },
                        Throwable::printStackTrace
                );
            });
        }
    }

    /**
     * Routes through the current activity from MainApplication, not this instance, and does
     * nothing unless that activity is a live ActivityVideoCall.
     */
    @Subscribe
    public void answerAvailable(VideoObserveEndParser event) {
        Activity activity = MainApplication.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof ActivityVideoCall == false) {
            return;
        }
        ActivityVideoCall activityVideoCall = (ActivityVideoCall) activity;
        activityVideoCall.removeConnectedObserver(event.getVideoId());
    }

    /**
     * Updates the watch count only during a call with a non-empty id that matches the event's
     * video id.
     */
    @Subscribe
    public void answerAvailable(VideoStartViewParser watchCountEvent) {
        if (!StringUtils.isEmpty(MainApplication.call().video_id)
                && Utils.isCallNow()) {
            if (watchCountEvent.getVideoId().equals(MainApplication.call().video_id)) {
                updateWatchCountUi(watchCountEvent.getCount());
            }
        }
    }

    /**
     * Keeps the display on and locks the orientation while a call runs. turnOffScreen reverses
     * both steps.
     */
    public void keepScreen() {
        if (isFinishing()) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Orientation.lockOrientation(this);
    }

    /**
     * Clears the keep-on flag and gives orientation control back to the sensor.
     */
    private void turnOffScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }


    private void showDialogToSave(String videoId, String callSecretId) {

        DialogToSaveVideoFlavors dialogToSaveVideoFlavors = new DialogToSaveVideoFlavors();
        dialogToSaveVideoFlavors.videoId = videoId;
        dialogToSaveVideoFlavors.callSecretId = callSecretId;
        dialogToSaveVideoFlavors.show(this);

    }

    /**
     * The text is set on the main loop and skipped once the activity is finishing or the field is
     * gone.
     */
    public void updateVideoName(String videoName) {

        Pref.mainLoopHandler.post(() -> {
            if (isFinishing()) {
                return;
            }
            if (etVideoName == null) {
                return;
            }
            etVideoName.setText(videoName);
        });
    }

    /**
     * Returns the typed name, or "" with a toast when it is empty or shorter than 3 characters:
     * "ab" gives "", "abc" is returned. It also gives "" while finishing.
     */
    @Override
    public String getVideoTitle() {
        String sTitle = "";

        if (!isFinishing() && etVideoName != null) {
            sTitle = etVideoName.getText().toString();
            if (sTitle.isEmpty()) {
                sTitle = "";
                Utils.makeTaost(R.string.txt_empty_videoname_toast);
            } else {
                if (sTitle.length() < 3) {
                    sTitle = "";
                    Utils.makeTaost(R.string.txt_video_name_3);
                }
            }
        }
        return sTitle;
    }

    /**
     * Replaces the stored global dialog with a new indeterminate, non-cancelable spinner. If no
     * dialog is stored, nothing is shown.
     */
    private void showLoadingIndicator() {
        try {
            if (MainApplication.progressDialog != null) {
                MainApplication.progressDialog.dismiss();
                MainApplication.progressDialog = new ProgressDialog(this);
                MainApplication.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                MainApplication.progressDialog.setCancelable(false);
                MainApplication.progressDialog.setMessage(" ");
                MainApplication.progressDialog.setIndeterminate(true);
                MainApplication.progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Any thread may call this, since the change is posted to the main loop. A null text hides the
     * view. Any other text, "" included, is shown.
     */
    @Override
    public void setStatusText(final String txt) {
        if (isFinishing() || tvStatus == null) return;

        Pref.mainLoopHandler.post(() -> {
            if (txt == null) {
                tvStatus.setVisibility(View.INVISIBLE);
            } else {
                tvStatus.setText(txt);
                tvStatus.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Starts one timer per visible period: while the indicator is already visible the call
     * returns, so a second timer is not started.
     */
    @Override
    public void animateRecording() {
        if (isFinishing() || llRecTimeIndicator.getVisibility() == View.VISIBLE) {
            return;
        }
        if (MainApplication.call().video_id == null) {
            tvRecTime.setText("00:00:00");
        }

        llRecTimeIndicator.setVisibility(View.VISIBLE);

        // Start of the visible period, used for the two-second minimum display below.
        final long showTime = System.currentTimeMillis();
        final Timer timer = new Timer();
        final Runnable r = () -> {
            // The indicator stays at least 2 s, then is hidden with the audio source label once
            // recordState is 2 or lower, and the timer is cancelled.
            if (MainApplication.call().recordState <= 2 && System.currentTimeMillis() - showTime > 2000) {
                timer.cancel();
                llRecTimeIndicator.setVisibility(View.INVISIBLE);

                tvAudioSource.setVisibility(View.INVISIBLE);
            } else {
                if (MainApplication.call().recordState == 4) {
                    long systemTime = System.currentTimeMillis();
                    // The flag is true in odd seconds, so the two indicators swap every second: at
                    // 5300 ms, 5 % 2 is 1, the left one hides and the right one shows.
                    boolean isEvenNumber = systemTime / 1000 % 2 == 1;

                    tvRecIndicator.setVisibility(isEvenNumber ? View.INVISIBLE : View.VISIBLE);
                    tvRecIndicatorRight.setVisibility(isEvenNumber ? View.VISIBLE : View.INVISIBLE);

                    // Elapsed time is the call's timestampAtStart plus the time since
                    // recordStartTime. For 3,723,000 ms the text reads 01:02:03.
                    long callDuration = MainApplication.call().timestampAtStart + systemTime
                            - MainApplication.call().recordStartTime;

                    tvRecTime.setText(
                            String.format("%02d:%02d:%02d",
                                    callDuration / (1000 * 60 * 60),
                                    (callDuration / (1000 * 60)) % 60,
                                    (callDuration / 1000) % 60));
                }
            }
        };

        // The first tick comes after 1100 ms, then one every 1000 ms. Each tick runs on the timer
        // thread and only posts the runnable to the main loop, where the views change.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Pref.mainLoopHandler.post(r);
            }
        }, 1100, 1000);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLog.w("video", "onNewIntent: " + intent);
    }

    /**
     * If the activity is not paused and the buttons are shown, they and the status fragment are
     * hidden. The mask is redrawn because its shading depends on orientation.
     */
    @Override
    public void onOrientation() {

        super.onOrientation();

        if (notInPause && fragmentButtons.isVisible()) {
            hideStatusAndManage();
        }

        maskView.setVisibility(View.VISIBLE);
        maskView.invalidate();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("return", true);
    }

    /**
     * Clears the shared mask reference, the call callback and the bus registration before the
     * activity is torn down, so no event reaches this instance afterwards.
     */
    @Override
    protected void onDestroy() {

        Pref.recordMaskView = null;

        MainApplication.call().setVideoCallback(null);

        MainApplication.bus().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Leaving is refused while recordState is non-zero.
     */
    private void exit() {
        if (MainApplication.call().recordState != 0) {
            Utils.makeTaost(R.string.txt_stop_before_exit);
            return;
        }
        if (fFirstActivityWhenStart) {
            final Intent i = new Intent(this, MainTabActivity.class);
            startActivity(i);
        }
        finish();
    }

    /**
     * Does nothing in landscape. Otherwise it hides the keyboard and both fragments in one
     * transaction, then saves a renamed title.
     */
    private void hideStatusAndManage() {


        if (Orientation.isLandscape()) {
            return;
        }

        // Throttled to one change per second: a tap 400 ms after the last show or hide is ignored.
        if (AnimatorTime == 0 || (System.currentTimeMillis() - AnimatorTime >= 1000)) {
            AnimatorTime = System.currentTimeMillis();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etVideoName.getWindowToken(), 0);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(ANIMATION_HIDE, ANIMATION_HIDE);
            ft.hide(statusFragment);

            ft.setCustomAnimations(ANIMATION_HIDE, ANIMATION_HIDE);
            ft.hide(fragmentButtons);

            ft.commit();

            // During a call with a known name, an edited title is stored in the preference and the
            // call state, then handed to postVideoName.
            if((MainApplication.call().video_id != null) &&
                    (MainApplication.call().videoName != null)){

                String s = etVideoName.getText().toString();
                if (!s.equals(MainApplication.call().videoName)) {
                    Pref.setString("videoName", s);
                    MainApplication.call().videoName = s;

                    postVideoName();
                }
            }
        }
    }

    public void postVideoName() {

        PostVideoName postVideoName = new PostVideoName() {
            @Override
            protected void onMarkSaved() {
                MainApplication.call().lastVideoName = MainApplication.call().videoName;
            }
        };
    }

    /**
     * Uses the same one-second throttle and shared timestamp as hideStatusAndManage, so a quick
     * tap cannot undo a change in progress.
     */
    private void showStatusAndManage() {

        if (AnimatorTime == 0 || (System.currentTimeMillis() - AnimatorTime >= 1000)) {
            AnimatorTime = System.currentTimeMillis();
            FragmentTransaction ft = getFragmentManager().beginTransaction();

            // The status fragment is shown only when the final orientation is 0. The buttons are
            // shown in every orientation.
            if (Orientation.getOrientationFinal() == 0) {
                ft.setCustomAnimations(2, 2);
                ft.show(statusFragment);
            }

            ft.setCustomAnimations(2, 2);
            ft.show(fragmentButtons);

            ft.commit();
        }
    }

    /**
     * A preview tap is passed to onPreviewTap, then the fragments toggle by whether the buttons
     * are visible. Exceptions from the transaction are only printed.
     */
    private void onPreviewClick() {
        onPreviewTap();
        try {
            if (fragmentButtons.isVisible()) {
                hideStatusAndManage();
            } else {
                showStatusAndManage();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only for an ACTION_DOWN that starts a crop drag or a MOVE that continues one.
     * Every other event returns false, so the click listener also receives it.
     */
    private boolean onPreviewTouch(MotionEvent event) {
        boolean exit = true;
        // y is made relative to the crop top, and any point at or below the crop bottom becomes
        // -1, so only points inside the band are positive.
        int y = (int) event.getAxisValue(MotionEvent.AXIS_Y, 0);
        y -= MainApplication.call().cropAreaTop;
        if (y >= MainApplication.call().cropAreaHeight) {
            y = -1;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                saveCropTop = MainApplication.call().cropAreaTop;
                // A drag starts only inside the band, with the final orientation at 0 or 180 and
                // cropInVertical set. Otherwise touchDownY is -1 and the touch falls to the click
                // listener.
                if (y <= 0 || Orientation.getOrientationFinal() % 180 != 0 || !cropInVertical) {
                    touchDownY = -1;
                    exit = false;
                } else {
                    touchDownY = y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (y > 0 && touchDownY > 0) {
                    if (y != touchDownY) {
                        // Since y is measured from the current crop top, the band follows the
                        // finger: with top 100 and touchDownY 50, a move to y 80 sets the top to
                        // 130. At the same finger point the next y equals touchDownY, so nothing
                        // more changes.
                        MainApplication.call().cropAreaTop += y - touchDownY;
                        if (MainApplication.call().cropAreaTop < 0) {
                            MainApplication.call().cropAreaTop = 0;
                        } else {
                            // The bottom limit is the smaller of the mask height and
                            // CameraView.ajustedHeight. With height 300 and limit 400, a top of
                            // 130 is pulled back to 100.
                            int b = maskView.getHeight();
                            if (b > CameraView.ajustedHeight) {
                                b = CameraView.ajustedHeight;
                            }
                            if (MainApplication.call().cropAreaTop + MainApplication.call().cropAreaHeight > b) {
                                MainApplication.call().cropAreaTop = b - MainApplication.call().cropAreaHeight;
                            }
                        }
                        maskView.invalidate();
                    }
                    break;
                }
                // a move outside the crop area is handled like a release
            case MotionEvent.ACTION_UP:
                // A release toggles the fragments like a tap. A drag that moved the band, or a
                // release with recordState 0 or 4, also resets the focus area.
                onPreviewClick();
                if (touchDownY >= 0) {
                    if (saveCropTop != MainApplication.call().cropAreaTop
                            || MainApplication.call().recordState == 0
                            || MainApplication.call().recordState == 4) {
                        cameraView.setFocusArea(null, true);
                    }
                }
            // Reached after a release as well, so a release is never reported as consumed.
            default:
                exit = false;
                break;
        }

        return exit;
    }

    /**
     * Does nothing when makeGeneralRestrictedWarning returns true. Otherwise the base handling
     * runs before checkStatesAndStart.
     */
    @Override
    public void onRecordButtonClick(boolean longClick) {
        if (CutVersion.makeGeneralRestrictedWarning()) {
            return;
        }
        super.onRecordButtonClick(longClick);
        MLog.w("test", "checkStatesAndStart #5");
        checkStatesAndStart();
    }

    /**
     * Runs the view updates on the UI thread because connection changes may be reported from other
     * threads.
     */
    @Override
    public void onOffline(final boolean offline) {
        super.onOffline(offline);

        runOnUiThread(() -> {
            if (offlineIndicatorView != null) {
                offlineIndicatorView.setVisibility
                        (offline ? View.VISIBLE : View.INVISIBLE);
            }

            ibStatus.setImageResource(offline ? R.drawable.logo_offline_left
                    : R.drawable.logo_online_left);

        });
    }

    /**
     * Any thread may call this, since the switch runs on the main looper. It is skipped once the
     * activity is finishing.
     */
    @Override
    public void setRecordButtonState(final int stateMask) {
        if (isFinishing()) {
            return;
        }
        MLog.w("button", "setState: " + stateMask);
        new Handler(Looper.getMainLooper()).post(() -> {
            switch (stateMask) {

                case BLINK_CONNECTING_AND_RECORD:
                case BLINK_RECORD:
                    //if ivDiode is already blinking dont reset it!
                    String tag = (String) ivDiode.getTag();
                    // The blink restarts only when ivDiode has no ANIMATING tag, so repeated blink
                    // states keep the running animation.
                    if (tag == null || !tag.equals(ANIMATING)) {
                        ivDiode.setTag(ANIMATING);

                        ivDiode.setImageResource(R.drawable.as_record_flat);
                        ivDiode.setVisibility(View.VISIBLE);
                        ivDiode.startAnimation();
                    }
                    break;

                // Stops and hides the diode and clears the tag, so the next blink request starts a
                // fresh animation.
                case BLINK_STOP:
                    ivDiode.stopAnimation();
                    clearAnimation();
                    ivDiode.setVisibility(View.INVISIBLE);
                    ivDiode.setTag(null);
                    break;

                // Any other state only stops the animation and leaves visibility and tag as they
                // are.
                default:
                    clearAnimation();
                    break;
            }
        });
    }

    private void clearAnimation() {

        ivDiode.stopAnimation();
    }

    /**
     * When the event is for the current call, the status line gets an empty text, which stays
     * visible but blank, unlike the null that hides it.
     */
    private void removeConnectedObserver(String videoId) {

        String callId = MainApplication.call().video_id;
        if (!StringUtils.isEmpty(callId) && videoId.equals(callId)) {
            setStatusText("");
        }
    }
}
