/*
 * Hosts the camera preview and record controls of a recording screen, and keeps the shared
 * recorder returned by MainApplication.call() in step with the activity lifecycle. Subclasses
 * supply the title, the status text, the button state and the start hook. checkStatesAndStart
 * routes a record press by recordState, and Start then hands off either to a same-name video
 * lookup or to continueCallStart. onPause and onDestroy coordinate through pauseFlag so that the
 * CameraView is destroyed by whichever of them finishes last. Recording is stopped in onStop and
 * in onDestroy whenever recordState is above 2.
 */
package com.fentevio.appMain.videoRecord.kernel;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.followers.utils.FileUtils;
import com.fentevio.appMain.login.LoginModeActivity;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.FindVideoWithSameName;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

public abstract class CallActivity extends AppCompatActivity implements LoginModeActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.e(VIDEO, "onCreate " + getIntent()
				+ (savedInstanceState == null ? "null" : savedInstanceState.getBoolean("return", false)));
		mContext = this;

		// Any stored value other than 0 turns vertical cropping on, including the default -1 when
		// the preference was never set.
		cropInVertical = Pref.getInt("cropInVertical", -1) != 0;
		cameraView = new CameraView(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MLog.w(VIDEO, "onResume");
		notInPause = true;
		Pref.videoInForeground = true;

		if (cameraView != null) {
			// The screen is kept on only while the recorder is not idle (recordState 0), and
			// onPause clears the flag again.
			if(MainApplication.call().recordState != 0)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			cameraView.resume();
		}

		MLog.w(VIDEO, "onResume completed");
	}

	public void checkStatesAndStart(){
		MLog.w("test", "checkStatesAndStart: "+MainApplication.call().recordState);
		// Only an idle recorder may start. In state 4 a press stops it, and any other state
		// (logged as 3 starting, 2 stopping) ignores the press.
		if(MainApplication.call().recordState == 0){
			long availableMemory = FileUtils.getAvailableMemory();
			Logger.i(getClass().getName(), "available Memory: " + availableMemory, true);
			// A result of -1 skips the check. Between the two limits the user is warned but
			// recording goes ahead: 800 gives one toast and starts, while 300 gives both toasts
			// and returns.
			if(availableMemory!=-1 && availableMemory<LOW_MEMORY_WARNING){
				Utils.makeTaost(Utils.getString(R.string.txt_not_enough_space));
				if(availableMemory<LOW_MEMORY_CANT_RECORD){
					Utils.makeTaost(Utils.getString(R.string.txt_not_enough_cant_record));
					return;
				}

			}
			// onStartEvent runs before Start, even when Start then aborts for a missing camera or
			// an empty title.
			onStartEvent();
			Start();
		} else if (MainApplication.call().recordState == 4) {
			MLog.w(VIDEO, "Stop #1");
			MainApplication.call().Stop();
		} else {
			MLog.w(VIDEO, "RecBtnClk " + (MainApplication.call().recordState == 3 ? "<STARTING>" : (MainApplication.call().recordState == 2 ? "<STOPING>"
					: "<state=" + MainApplication.call().recordState + ">")));
		}
	}

	@Override
	protected void onPause() {
		MLog.w(VIDEO, "onPause");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		notInPause = false;
		Pref.videoInForeground = false;

		MLog.w(VIDEO, "onPause #1");

		if (cameraView != null) {
			int prev;

			// The flag is set before the pause so that an onDestroy arriving while the camera
			// pauses sees 1 and marks destruction as pending instead of destroying the camera
			// mid-pause.
			pauseFlag = 1;

			cameraView.pause();

			// The flag is read and reset in one block. A value of 2 means onDestroy ran during the
			// pause and left the camera for this method to destroy.
			synchronized (pauseFlag) {
				prev = pauseFlag;
				pauseFlag = 0;
			}

			if (prev == 2) {
				MLog.w(VIDEO,"Destroy camera after delay");
				cameraView.destroy();
				cameraView = null;

			}
		}

		MLog.w(VIDEO, "onPause complete");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		MLog.w(VIDEO, "onDestroy");
		// Any state above 2 is stopped, so states 3 and 4 do not outlive the activity.
		if(MainApplication.call().recordState > 2){
			MLog.w(CallActivity.class.getSimpleName(), "record stop on activity destroy");
			MainApplication.call().Stop();
		}
		if (cameraView != null) {
			int p;
			synchronized (pauseFlag) {
				p = pauseFlag;

				// a pause is in progress: let onPause destroy the camera when it finishes
				if (p == 1) {
					pauseFlag = 2;
					MLog.w(VIDEO,"Destroy camera later");
				}
			}

			// The camera is destroyed here only when no pause is running. When p was 1, the flag
			// is now 2 and onPause destroys the camera instead.
			if (p == PAUSE_FLAG_NOT_IN_PAUSE) {
				MLog.w(VIDEO,"Destroy camera now");
				cameraView.destroy();
				cameraView = null;
			}
		}

		// The static reference is cleared so that it does not keep the finished activity alive.
		mContext = null;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		MLog.w(VIDEO, "onStart");

		super.onStart();
	}

	@Override
	protected void onStop() {
		// This follows the same rule as onDestroy: leaving the foreground stops any state above 2.
		if(MainApplication.call().recordState > 2){
			MLog.w(CallActivity.class.getSimpleName(), "record stop on activity pause");
			MainApplication.call().Stop();
		}

		super.onStop();
	}

	protected void invalidateMask() {
		if (maskView != null)
			maskView.invalidate();
	}

	public View maskView = null;

	public View offlineIndicatorView;

	public LinearLayout llRecTimeIndicator;
	public TextView tvAudioSource, tvRecTime;

	public CameraView cameraView;
	/**
	 * Declared volatile so that readers on any thread see the latest value written by
	 * setPrteviewState.
	 */
	private volatile boolean m_bPreviewStarted = false;

	public EditText etVideoName;
	public boolean notInPause;

	// 0 - not paused, 1 - pausing, 2 - camera destroy pending until pause completes
	private Integer pauseFlag = 0;
	public static final int PAUSE_FLAG_NOT_IN_PAUSE = 0;

	public static final String VIDEO = "video";

	public static boolean cropInVertical;

	public static final int BLINK_CONNECTING_AND_RECORD = 21;
	public static final int BLINK_RECORD = 37;
	public static final int BLINK_STOP = 42;
	public static CallActivity mContext;

	/**
	 * These limits are compared against FileUtils.getAvailableMemory(), and the refuse limit is
	 * half the warning limit, 512.
	 */
	private static final int LOW_MEMORY_WARNING = 1024;
	private static final int LOW_MEMORY_CANT_RECORD = LOW_MEMORY_WARNING / 2;

	public abstract void onStartEvent();

	public synchronized void setPrteviewState(boolean isPrev) {
		m_bPreviewStarted = isPrev;
	}

	public boolean isInPreviewState() {
		return m_bPreviewStarted;
	}

	private void camChangeSimple() {
		MLog.i(VIDEO, "camChangeSimple() cam=cameraId start___");
		cameraView.pause();

		// Subtracting from 1 swaps id 0 and 1, and the new id is stored while the camera is paused
		// and before it resumes.
		Pref.setInt("cameraId", 1 - CameraView.cameraId);

		cameraView.resume();

		MLog.i(VIDEO, "camChangeSimple() cam=cameraId done___");
	}

	public void onFrontBackButtonClick() {
		// Switching needs a second camera and a started preview; otherwise the click is ignored.
		if (Camera.getNumberOfCameras() <= 1) {
			return;
		}

		if (!isInPreviewState())
			return;

		MLog.d(VIDEO, "onFrontBackButtonClick clock start___");

		camChangeSimple();
	}

	@SuppressLint("InflateParams")
	public void onPreviewTap() {
		if (cameraView != null && cameraView.cameraOk)
			try {
				// Autofocus failures are printed and swallowed, so a tap never throws out of this
				// handler.
				if (CameraView.cameraDevice != null)
					CameraView.cameraDevice.makeAutoFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void Start() {
		if (!checkCamera())
			return;

		MainApplication.call().videoName = getVideoTitle();

		// An empty title aborts the start, but only after videoName has already been overwritten.
		if (MainApplication.call().videoName.isEmpty()) {
			return;
		}

		setStatusText("");

		// Without a video_id, a video with the same name is looked up; with one, the start
		// continues directly.
		if(MainApplication.call().video_id == null){
			new FindVideoWithSameName().findVideo(MainApplication.call().videoName);
		} else {
			MainApplication.call().continueCallStart();
		}
	}

	public abstract String getVideoTitle();

	public abstract void setStatusText(String text);

	private boolean checkCamera() {
		// This checks the static CameraView fields, not this activity's own cameraView instance.
		if (CameraView.cameraView == null || CameraView.cameraDevice == null || !CameraView.cameraView.cameraOk) {
			Utils.makeTaost(R.string.txt_no_camera);
			return false;
		}
		return true;
	}

	public abstract void setRecordButtonState(int id);

	public abstract void animateRecording();

	public void onOrientation() {
		// Rotation and clipping are recomputed only while idle (state 0); otherwise the
		// orientation change is ignored.
		if (MainApplication.call().recordState == 0) {

			if(cameraView!=null)
				cameraView.getRotateAndClipping();

		}
	}

	public void onOffline(boolean status) {
		MLog.w("callactivity", "onOffline");
		// A false status always retries the call, while a true status retries only while
		// recordState is below 3.
		if (!status || MainApplication.call().recordState < 3)
			MainApplication.call().tryToStartCall();
	}

}
