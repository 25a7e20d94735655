package com.fentevio.appMain.activityLauncher;

import android.os.Handler;
import android.os.Looper;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.kernel.MLog;

/**
 * starts the home activity and notifies the callback when it is done
 */
public final class MainActivityLauncher {
    private static final String LAUNCHER = "launcher";
    private final LaunchCallback launchCallback;
    private boolean isGuest;

    /**
     * @param launchCallback on ready event callback
     */
    public MainActivityLauncher(LaunchCallback launchCallback) {
        this.launchCallback = launchCallback;
    }

    /**
     * entry point
     *
     * @param isGuest define if to launch in guest mode or not
     */
    public void launch(boolean isGuest) {
        this.isGuest = isGuest;
        MLog.i(LAUNCHER, "launching with guest = " + String.valueOf(isGuest));
        detectIfGuest();
    }


    private void detectIfGuest() {
        // Posting to the main looper defers the work to a later main-thread turn, even when
        // launch() runs on it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isGuest) {
                // The guest flag must be set before the home activity is constructed below.
                CutVersion.setIsGuest(true);
                MLog.i(LAUNCHER, "lanching with guest = " + String.valueOf(isGuest));
                MLog.i(LAUNCHER, "waiting for anonymous (maybe without login and pass) connect");
            }
            startActivityAfterSettingsCheck();
        });
    }

    private void startActivityAfterSettingsCheck() {
        MLog.i(LAUNCHER, "constructing main activity");
        // Cleared before the home activity is built, so a previously stored id does not carry into
        // this launch.
        MainApplication.call().video_id = null;
        ActivityLauncher.constructHomeActivity();
        // Runs synchronously on the main thread right after the home activity is requested.
        launchCallback.onReady();
    }


    public interface LaunchCallback {
        void onReady();
    }
}
