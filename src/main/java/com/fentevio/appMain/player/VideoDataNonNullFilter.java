/*
 * Shared Rx filter predicate that casts each item to VideoData and returns
 * RecordNowRunnable.hasVideoData. Only non-null VideoData passes; RecordNowRunnable.run uses it
 * this way.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

final class VideoDataNonNullFilter implements Func1 {
  private static final VideoDataNonNullFilter instance = new VideoDataNonNullFilter();

  private VideoDataNonNullFilter() {
  }

  public static Func1 create() {
  	return instance;
  }

  @Override
  public Object call(Object videoData) {
    return RecordNowRunnable.hasVideoData((VideoData) videoData);
  }
}
