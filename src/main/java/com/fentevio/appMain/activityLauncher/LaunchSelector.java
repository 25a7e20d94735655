/*
 * Routes an incoming launch, either from push extras or from a link URI, to a target screen.
 * onCreate tries the extras first and falls back to the intent data, finishing if neither is
 * usable. Both paths fill launchKey and launchPath, then MainActivityLauncher constructs the home
 * activity, in guest mode when there is no login cookie. Its callback then opens a profile, video
 * or chat screen chosen by keywords in the path, and closes this activity.
 */
package com.fentevio.appMain.activityLauncher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.player.FailToPlayDialog;
import com.fentevio.appMain.server.errorHandlers.BaseErrorParser;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

public class LaunchSelector extends AppCompatActivity {
    /**
     * Extras keys read by startFromPush; both values must be non-empty for the push path to be
     * used.
     */
    public static final String LAUNCH_KEY = "launch_key";
    public static final String LAUNCH_PATH = "launch_path";
    private static final String PROFILE = "profile";
    /**
     * Substrings matched against launchPath in startTargetActivity; the profile check runs before
     * these.
     */
    public static final String VIDEO = "video";
    public static final String CHAT = "chat";
    private static final String LAUNCH_SELECTOR = "launch_selector";
    public String launchPath;
    private String launchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_selector);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // A bundle without both values makes startFromPush return false, so the URI is tried
            // next.
            if (bundle == null || !startFromPush(bundle)) {
                Uri url = intent.getData();
                if (url != null) {
                    startFromBrowser(url);
                } else
                    finish();

            }
        }
    }

    private void startFromBrowser(Uri url) {
        // Appending a slash and then stripping one removes at most one trailing slash. For
        // example, "x/video/abc/" becomes "x/video/abc//" and then "x/video/abc/", and a URI with
        // no trailing slash comes back unchanged.
        launchPath = url.toString() + "/";
        if (launchPath.length() > 1 && launchPath.substring(launchPath.length() - 1, launchPath.length()).equals("/"))
            launchPath = launchPath.substring(0, launchPath.length() - 1);
        // The key is the last non-empty path segment: "x/video/abc/" gives "abc".
        launchKey = findUniKey(launchPath);
        initAppActivityLaunch();
    }

    private boolean startFromPush(Bundle bundle) {
        boolean rslt = true;
        launchKey = bundle.getString(LAUNCH_KEY);
        launchPath = bundle.getString(LAUNCH_PATH);
        // Returning false here leaves the fields possibly null, but the URI path overwrites both
        // before they are used.
        if (launchKey == null || launchPath == null || launchKey.isEmpty() || launchPath.isEmpty()) {
            rslt = false;
        } else {
            MLog.i(LAUNCH_SELECTOR, "id of activity to launch found, starting to login");
            initAppActivityLaunch();
        }
        return rslt;
    }


    private void initAppActivityLaunch() {
        MainActivityLauncher mainLauncher = new MainActivityLauncher(
                () -> onLauncherActivityResult());
        // Guest mode is requested when the stored login cookie is empty.
        mainLauncher.launch(detectIfNeedGuestMode());
    }

    private void onFailToGetData() {
        FailToPlayDialog failToPlayDialog = new FailToPlayDialog(Utils.getString(R.string.txt_no_internet),
                () -> {
                    // The retry action opens the recent tab and closes this selector.
                    ActivityLauncher.launchRecentTab();
                    finish();
                });

    }

    private void constructDialog(String messageText) {
        // No action callback is passed, so this dialog only shows the message.
        FailToPlayDialog failToPlayDialog = new FailToPlayDialog(messageText,
                null);
    }


    /**
     * called when the main activity launch is ready
     */
    final void onLauncherActivityResult() {
        // Runs from MainActivityLauncher's ready callback, after the home activity is constructed,
        // so the target is started before this selector finishes.
        startTargetActivity();
        LaunchSelector.this.finish();
    }

    private void startTargetActivity() {
        // With an empty key nothing is opened, but the caller still finishes the activity.
        if (!launchKey.isEmpty()) {
            // Checks run in order and the first match wins, so a path containing both "profile"
            // and "video" opens the profile.
            if (launchPath.contains(PROFILE)) {
                ActivityLauncher.constructProfileActivity(launchKey);
            } else if (launchPath.contains(VIDEO)) {
                MLog.i(LAUNCH_SELECTOR, "goint to test - if videoId available");
                VideoDbWorker videoDbWorker = new VideoDbWorker();
                // The video is opened only if the lookup emits non-null data; the filter drops
                // null results.
                videoDbWorker.getObservable(launchKey, true, true)
                        .filter(videoData -> AssertAssertTrue.assertion(videoData != null))
                        .subscribe(responseData -> {
                            MLog.i(LAUNCH_SELECTOR, "videoId is available, startring with id " + launchKey);
                            ActivityLauncher.constructVideoActivity(new VideoLaunchParameters()
                                    .setVideoId(launchKey)
                                    .setWindowTitle(Utils.getString(R.string.txt_reel)));
                        }, throwable -> {
                            // Only BaseErrorParser errors lead to a dialog: 403 or 404 shows the
                            // deleted message, and any other code shows the no-internet dialog
                            // with retry.
                            if (throwable instanceof BaseErrorParser) {
                                BaseErrorParser errorParser = (BaseErrorParser) throwable;
                                int code = errorParser.getCode();
                                // 403 / 404: the video was deleted or is unavailable
                                if (code == 403 || code == 404)
                                    constructDialog(Utils.getString(R.string.txt_was_deleted_or_not_loaded));
                                else
                                    onFailToGetData();
                            }
                        });
            } else if (launchPath.contains(CHAT)) {
                MLog.i(LAUNCH_SELECTOR, "goint to test - if user available");
                UserDbWorker userDbWorker = new UserDbWorker();
                // The chat opens only when the user lookup succeeds; the error handler is empty,
                // so failures show nothing.
                userDbWorker.getObservable(launchKey)
                        .subscribe(responseData -> {
                            MLog.i(LAUNCH_SELECTOR, "user is available, startring with id " + launchKey);
                            ActivityLauncher.constructChatActivity(launchKey);
                        }, throwable -> {
                        });
            } else
                LaunchSelectorCustom.startTargetActivity(this);
        }
    }

    private boolean detectIfNeedGuestMode() {
        return MainApplication.loginController().getCookie().isEmpty();
    }


    private String findUniKey(String url) {
        String rslt = "";
        String[] split = url.split("/");
        if (split.length > 0) {
            // String.split drops trailing empty strings, so "a/b/" yields "b", while an empty URL
            // yields "".
            rslt = split[split.length - 1];
        }
        return rslt;
    }
}
