/*
 * Maps a VideoCreationData through Call._lambda$parseCreateParameters$926 and emits whatever that
 * method returns. A String fixed when the function was built is passed along on every call.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.functions.Func1;

final class ParseCreateParameters926Func implements Func1<VideoCreationData, VideoCreationData> {

  private final Call target;
  /**
   * The captured String is handed over as the first argument on every call, so it is the same for
   * every item that passes through.
   */
  private final String value;

  private ParseCreateParameters926Func(Call target, String value) {
    this.target = target;
    this.value = value;
  }

  private static Func1<VideoCreationData, VideoCreationData> create(Call target, String value) {
    return new ParseCreateParameters926Func(target, value);
  }

  public static Func1<VideoCreationData, VideoCreationData> lambdaFactory$(Call target, String value) {
    return new ParseCreateParameters926Func(target, value);
  }

  @Override
  public VideoCreationData call(VideoCreationData videoCreationData) {
    return target._lambda$parseCreateParameters$926(value, videoCreationData);
  }
}
