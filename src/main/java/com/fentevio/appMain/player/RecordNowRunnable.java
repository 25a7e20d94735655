/*
 * Starts a record-now request for the controller's current video. run looks the video up by
 * videoId through VideoDbWorker, drops null results, and hands the VideoData to
 * startRecordRequest. That method marks the controller as waiting for recorded audio, then either
 * posts a confirmation popup or calls the controller's custom callback. Errors from the lookup go
 * to ignoreError.
 */
package com.fentevio.appMain.player;

import android.content.Intent;

import com.fentevio.appMain.alertWindows.ActivityPopUpMsgNew;
import com.fentevio.appMain.alertWindows.RecordNowRequest;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

class RecordNowRunnable implements Runnable {
  final PlayerHelperController controller;

  RecordNowRunnable(PlayerHelperController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    new VideoDbWorker().getObservable(controller.playerHelperParameters.videoId)
            .filter(VideoDataNonNullFilter.create())
            .subscribe(VideoDataRecordAction.create(this), IgnoreErrorAction.create());
  }

  /**
   * Filter predicate used by run. It returns a boxed Boolean because the Func1 passed to filter
   * returns Object.
   */
  static Boolean hasVideoData(VideoData responseData) {
    return responseData != null;
  }

  final void startRecordRequest(VideoData videoData) {
    // Both checks guard the extras below. A video without a subject or id produces no request and
    // leaves the controller's flags untouched.
    if (videoData.getVideoSubjectSafe() != null && videoData.getId() != null) {
      Intent i = new Intent();
      i.putExtra("msg", Utils.getString(R.string.txt_do_you_want_to_start));
      i.putExtra("video_field_name", videoData.getId());
      i.putExtra("name", videoData.getVideoSubjectSafe());
      this.controller.isWaitingForRecordAudio = true;
      this.controller.pendingForRecordAudioId = videoData.getId();
      if (this.controller.customRecordNowCallback == null) {
        ActivityPopUpMsgNew.postPopUp(
                MainApplication.getContext(),
                i,
                new Intent(MainApplication.getContext(), RecordNowRequest.class)
        );

      } else {
        this.controller.customRecordNowCallback.onRequest(videoData.getId());
      }
    }
  }

  static void ignoreError(Throwable throwable) {
  }
}
