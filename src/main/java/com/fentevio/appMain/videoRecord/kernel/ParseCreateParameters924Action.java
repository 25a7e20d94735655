/*
 * Passes each VideoCreationData to the static Call._lambda$parseCreateParameters$924 as an RxJava
 * Action1, using one shared stateless instance.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.functions.Action1;

final class ParseCreateParameters924Action implements Action1<VideoCreationData> {

  /**
   * One instance is enough because nothing is captured; lambdaFactory$ hands out this same object
   * every time.
   */
  private static final Action1<VideoCreationData> instance = new ParseCreateParameters924Action();

  private ParseCreateParameters924Action() {
  }

  public static Action1<VideoCreationData> lambdaFactory$() {
    return instance;
  }

  @Override
  public void call(VideoCreationData videoCreationData) {
    Call._lambda$parseCreateParameters$924(videoCreationData);
  }
}
