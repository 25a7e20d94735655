/*
 * After a recording, asks the user whether to keep the video and, if they decline, deletes it on
 * the server and locally. Callers set videoId before calling show(), which returns at once without
 * it. show() calls the actNotShowDialog() hook, without showing anything, when the activity cannot
 * host a dialog or when the call screen reports a social post. It also silently drops a local file
 * judged too short. Otherwise a non-cancelable spinner sits behind the yes/no dialog. Yes
 * dismisses the spinner at once, while no starts the delete request, which dismisses the spinner
 * when that request ends.
 */
package com.fentevio.appMain.videoRecord;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.uploader.UploaderUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.kernel.CallActivity;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

public class DialogToSaveVideo {
    private static final String TAG = "dialog_to_save_video";
    public String callSecretId;
    public String videoId;
    /**
     * Created in show() and dismissed either by the yes handler or by deleteVideo()'s terminate
     * action.
     */
    private ProgressDialog progressDialog;

    public void show(Activity currentActivity) {
        if (videoId == null)
            return;

        if (currentActivity == null || currentActivity.isFinishing()) {
            actNotShowDialog();
            MLog.i(TAG, "we can't show dialog about video delete, so left it to user");
            return;
        }

        // A too-short file has already been deleted by the check, and the hook is not called on
        // this path.
        if (isFileTooShort(videoId))
            return;

        // we need sync social post operation with dialog appearance
        if (CallActivity.mContext != null && CallActivity.mContext instanceof ActivityVideoCallPart2) {
            ActivityVideoCallPart2 activityVideoCallPart2 = (ActivityVideoCallPart2) CallActivity.mContext;
            if (activityVideoCallPart2.socialPostWasMade) {
                actNotShowDialog();
                MLog.i(TAG, "We need to upload video, because social post was made");
                // The flag is consumed, so the next recording is asked about again.
                activityVideoCallPart2.socialPostWasMade = false;
                return;
            }
        }

        progressDialog = new ProgressDialog(currentActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Non-cancelable so the spinner stays up until an answer has been handled.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("");
        progressDialog.show();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(currentActivity);
        dialogBuilder.setMessage(Utils.getString(R.string.txt_do_you_want_to_save)).setCancelable(false).setPositiveButton(R.string.txt_yes_answer, new DialogInterface.OnClickListener() {
            // The listener holds the outer instance through a fluent setter, which is called right
            // when the listener is created.
            public DialogToSaveVideo dialogToSaveVideo;

            public DialogInterface.OnClickListener setDialogToSaveVideo(DialogToSaveVideo value) {
                dialogToSaveVideo = value;
                return this;
            }

            public void onClick(final DialogInterface dialog, int id) {
                Utils.vibrate();

                dialog.dismiss();

                MLog.i(TAG, "user confirm to save video");

                progressDialog.dismiss();
            }
        }.setDialogToSaveVideo(this));

        dialogBuilder.setNegativeButton(Utils.getString(R.string.txt_no_answer), new DialogInterface.OnClickListener() {
            public DialogToSaveVideo dialogToSaveVideo;

            public DialogInterface.OnClickListener setDialogToSaveVideo(DialogToSaveVideo dialogToSaveVideo) {
                this.dialogToSaveVideo = dialogToSaveVideo;
                return this;
            }

            @Override
            public void onClick(final DialogInterface dialog, int id) {
                Utils.vibrate();

                dialog.dismiss();

                MLog.i(TAG, "user agreed to delete video");
                deleteVideo(dialogToSaveVideo);
            }
        }.setDialogToSaveVideo(this));

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Empty hook that subclasses can override to react when no dialog is shown.
     */
    protected void actNotShowDialog()
    {
    }

    /**
     * Static and given the instance explicitly, so it reads videoId and progressDialog from that
     * object.
     */
    private static void deleteVideo(final DialogToSaveVideo dialogToSaveVideo) {
        final String videoId = dialogToSaveVideo.videoId;

        new TypedRequests.VideoDelete()
                .setVideoId(videoId)
                .setForce(true)
                .getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> dialogToSaveVideo.progressDialog.dismiss())
                .subscribe(result -> {
                    MLog.i(TAG, "video deleted by user");
                    // also try to delete local video file
                    UploaderUtils.deleteFile(getUploadedVideoFile(videoId));
                    MainApplication.call().cleanupAfterDelete();
                }, throwable ->
                        MLog.i(TAG, "we can't delete video correctly, so left it to user"));
    }

    private static File getUploadedVideoFile(final String videoId) {
        // No separator is inserted: for videoId "abc" the path is getUploaderPath() followed
        // directly by "abc.flv".
        return new File(Pref.getUploaderPath() + videoId + ".flv");
    }

    private static boolean isFileTooShort(String videoIdLocal) {
        // The size check only runs when HD is needed. A missing file has length 0, so it also
        // counts as too short.
        if (videoIdLocal != null && new NeedHdDetectorFlavors().isHdNeeded()) {
            File f = getUploadedVideoFile(videoIdLocal);
            if (f.length() < 2048) {
                MLog.w(TAG, "Output file for " + videoIdLocal + " too short: " + f.length());
                UploaderUtils.deleteFile(f);
                return true;
            }
        }
        return false;
    }
}
