/*
 * Rx success handler that holds a RecordNowRunnable and passes each VideoData emission to its
 * startRecordRequest. RecordNowRunnable.run subscribes it after the non-null filter, so on that
 * path the argument is not null.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Action1;

final class VideoDataRecordAction implements Action1 {
  private final RecordNowRunnable runnable;

  private VideoDataRecordAction(RecordNowRunnable runnable) {
    this.runnable = runnable;
  }

  private static Action1 getLambda(RecordNowRunnable runnable) {
    return new VideoDataRecordAction(runnable);
  }

  public static Action1 create(RecordNowRunnable runnable) {
  	return new VideoDataRecordAction(runnable);
  }

  @Override
  public void call(Object videoData) {
    this.runnable.startRecordRequest((VideoData) videoData);
  }
}
