/*
 * Popup that confirms a recording request for the current video. Confirming tells a
 * VideoActivityFlavors screen to start recording for the video, logs an analytics event, plays a
 * sound and closes the popup. The cancel button and onCancelAnswer both just close it. Outside
 * touches are turned off after the base popup has run.
 */
package com.fentevio.appMain.alertWindows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.player.VideoActivityFlavors;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public class RecordNowRequest extends ActivityPopUpMsgNew {

    private static final String OBSERVER_CONFIRMED_SOUND_RECORD = "observer_confirmed_sound_record";

    @Override
    protected void beforeBuilderCall(AlertDialog.Builder builder) {
        super.beforeBuilderCall(builder);

        builder.setNegativeButton(Utils.getString(R.string.txt_cancel),
                (dialog, id) -> {
                    Utils.vibrate();
                    onCancelAnswer();
                    alert.dismiss();
                });
        builder.setMessage(rawMsg);
    }

    @Override
    protected void answer(int reject, String reqId) {
        Activity currentActivity = MainApplication.getCurrentActivity();

        // Any other foreground activity skips the record call, but the event, sound and dismissal
        // still happen.
        if (currentActivity instanceof VideoActivityFlavors){
            ((VideoActivityFlavors)currentActivity).onConfirmRecord(videoID);
        }

        FlurryUtils.logEvent(OBSERVER_CONFIRMED_SOUND_RECORD);
        playSound();
        alert.dismiss();
    }

    @Override
    protected void onCancelAnswer() {
        alert.dismiss();
    }

    @Override
    protected void popup(Intent intent) {
        super.popup(intent);
        // With this off, a stray touch outside the popup cannot silently drop the request.
        alert.setCanceledOnTouchOutside(false);
    }

}
