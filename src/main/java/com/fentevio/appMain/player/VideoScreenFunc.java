/*
 * Shared, stateless Rx mapping function that casts each item to VideoData and returns its
 * getScreen1 value. A null item throws NullPointerException.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

final class VideoScreenFunc implements Func1 {
  private static final VideoScreenFunc instance = new VideoScreenFunc();

  private VideoScreenFunc() {
  }

  public static Func1 create() {
  	return instance;
  }

  @Override
  public Object call(Object videoData) {
    return ((VideoData) videoData).getScreen1();
  }
}
