/*
 * Turns a String into an Observable<VideoCreationData> through _lambda$tryToStartCall$917 on a
 * bound Call, moving the stream from plain strings to creation data.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.Observable;
import rx.functions.Func1;

final class TryToStartCall917Func implements Func1<String, Observable<VideoCreationData>> {

  private final Call target;

  private TryToStartCall917Func(Call target) {
    this.target = target;
  }

  private static Func1<String, Observable<VideoCreationData>> create(Call target) {
    return new TryToStartCall917Func(target);
  }

  public static Func1<String, Observable<VideoCreationData>> lambdaFactory$(Call target) {
    return new TryToStartCall917Func(target);
  }

  @Override
  public Observable<VideoCreationData> call(String s) {
    // The Observable is handed back as is, so its items and errors flow on unchanged.
    return target._lambda$tryToStartCall$917(s);
  }
}
