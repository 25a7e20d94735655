/*
 * Builds and shows a dialog where the user picks who may see their streamed video and whether the
 * microphone is muted, and sends a chosen share mode to the server. Show reads the current share
 * mode from the local video record when recordState is nonzero, and otherwise from the user
 * record. It then checks the matching radio button and wires the listeners. A selection goes
 * through setGlobalShareMode, which updates the user's default permission and, when recordState is
 * nonzero, also the current video's permission, reloading local data after each server call. The
 * mute box toggles the static Audio mute flag directly.
 */
package com.fentevio.appMain.videoRecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.followers.utils.ShareTextFlavors;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.videoRecord.kernel.Audio;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * Dialog with video streaming settings: share mode and microphone mute.
 */

public class VideoRecordSettingsMenu {
    private final static String CHANGE_MUTE_SETTINGS = "change_mute_settings";
    private final static String CHANGE_VIDEO_SHARE_SETTINGS = "change_video_share_settings";
    /**
     * Radio button ids in share-mode order. A permission value is used as the array index, so 0 is
     * rbAll, 1 is rbMyFollowers and 2 is rbList, and the listener maps back by finding the checked
     * id's position.
     */
    private static final int shareModes[] = {R.id.rbAll, R.id.rbMyFollowers, R.id.rbList};

    @SuppressLint("InflateParams")
    public static void Show(Activity context) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(context.getResources().getString(R.string.txt_video_streaming_settings));
        dialogBuilder.setCancelable(true);
        View mainView = context.getLayoutInflater().inflate(R.layout.alert_dialog_custom, null);
        dialogBuilder.setView(mainView);

        // Share settings
        // check share mode for current user
        final RadioGroup shareGroup = (RadioGroup) mainView.findViewById(R.id.shareGroup);
        final String userId = Pref.getString("userId");

        // Chooses where the current permission comes from: the video being handled when
        // recordState is nonzero, the user's default otherwise.
        Observable<Integer> permissionObservable;
        // get permission for current rec (if exists)
        if(MainApplication.call().recordState != 0) {
            permissionObservable = new VideoDbWorker().getObservable(MainApplication.call().video_id).map(videoData -> videoData.getPermission());
        }
        else {
            permissionObservable = new UserDbWorker().getObservable(userId).map(userData -> userData.getVideoPermissions());
        }

        permissionObservable.subscribe(permission -> {
            if(shareGroup != null) {
                shareGroup.check(shareModes[permission.intValue()]);
                // The listener is attached only after the initial check above, so applying the
                // stored value does not itself send a share-mode change.
                shareGroup.setOnCheckedChangeListener((changedGroup, checkedId) -> {
                    // Reads the group's checked id and finds its index; for example, rbMyFollowers
                    // gives i = 1 and calls setGlobalShareMode(1).
                    final int n = shareGroup.getCheckedRadioButtonId();
                    for (int i = 0; i < shareModes.length; ++i) {
                        if (n == shareModes[i]) {
                            setGlobalShareMode(i);
                        }
                    }
                    // flurry
                    FlurryUtils.logEvent(CHANGE_VIDEO_SHARE_SETTINGS);

                    new UserDbWorker().getObservable(userId, true).subscribe(iResponseData -> {}, throwable -> throwable.printStackTrace());
                });
            }
        }, throwable -> {});

        // filling button titles with custom share text
        ShareTextFlavors sftPubl = new ShareTextFlavors();
        sftPubl.updateShareText(userId, new WeakReference<>(mainView));

        // Mute button
        final CheckBox muteBox = (CheckBox) mainView.findViewById(R.id.cbMuteMicrophone);
        // Starts from the static flag, so the box shows the mute state already applied to audio
        // recording.
        muteBox.setChecked(Audio.audioRecordMuteFlag);
        muteBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Audio.SetRecordMute(muteBox.isChecked());
            // flurry
            FlurryUtils.logEvent(CHANGE_MUTE_SETTINGS);
        });



        final AlertDialog alert = dialogBuilder.create();
        alert.show();
        alert.setCanceledOnTouchOutside(true);
    }


    /**
     * Sets the default video share mode of the user and, while recording, the share mode of the current video.
     *
     * @param permission index of the share mode
     */
    public static void setGlobalShareMode(int permission) {
        // flatMap runs the local user reload only after the profile edit succeeds, and a failure
        // in either step is only logged.
        new TypedRequests.ProfileEdit().setDefaultVideoPermissions(permission).getObservable().flatMap(emptyParser -> {
            return new UserDbWorker().getObservable(Pref.getString("userId"), true, true);
        }).subscribe(userData -> {
            MLog.w("pref", "Global share mode set to: " + permission);
        }, throwable -> {
            MLog.e("pref", "Can't set global share mode: " + throwable.getMessage());
        });

        // The video's own permission is sent only when recordState is nonzero, independently of
        // the default-permission request above.
        if(MainApplication.call().recordState != 0) {
            new TypedRequests.VideoSetSettings().setVideoId(MainApplication.call().video_id).setPermissions(permission).getObservable().flatMap(emptyParser -> {
                // update local
                return new VideoDbWorker().getObservable(MainApplication.call().video_id, true, true);
            }).subscribe(videoData -> {
                MLog.w("pref", "Video share mode was set to: " + permission + " for "+ MainApplication.call().video_id);
            }, throwable -> {
                MLog.e("pref", "Can't set share mode for video: " + throwable.getMessage());
            });
        }
    }
}
