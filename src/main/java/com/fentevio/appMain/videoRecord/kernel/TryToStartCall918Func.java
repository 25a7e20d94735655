/*
 * Maps one VideoCreationData to the Observable<VideoCreationData> produced by
 * _lambda$tryToStartCall$918 on a bound Call. That Observable may emit any number of items in
 * place of the input.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.Observable;
import rx.functions.Func1;

final class TryToStartCall918Func implements Func1<VideoCreationData, Observable<VideoCreationData>> {

  private final Call target;

  private TryToStartCall918Func(Call target) {
    this.target = target;
  }

  private static Func1<VideoCreationData, Observable<VideoCreationData>> create(Call target) {
    return new TryToStartCall918Func(target);
  }

  /**
   * Creates a new function on each call; the private create builds an identical one.
   */
  public static Func1<VideoCreationData, Observable<VideoCreationData>> lambdaFactory$(Call target) {
    return new TryToStartCall918Func(target);
  }

  @Override
  public Observable<VideoCreationData> call(VideoCreationData videoCreationData) {
    return target._lambda$tryToStartCall$918(videoCreationData);
  }
}
