/*
 * Maps a VideoCreationData to an Observable<EmptyParser> from _lambda$tryToStartCall$921 on a
 * bound Call, changing the item type from creation data to EmptyParser results.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.server.handlers.EmptyParser;
import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.Observable;
import rx.functions.Func1;

final class TryToStartCall921Func implements Func1<VideoCreationData, Observable<EmptyParser>> {

  private final Call target;

  private TryToStartCall921Func(Call target) {
    this.target = target;
  }

  private static Func1<VideoCreationData, Observable<EmptyParser>> create(Call target) {
    return new TryToStartCall921Func(target);
  }

  public static Func1<VideoCreationData, Observable<EmptyParser>> lambdaFactory$(Call target) {
    return new TryToStartCall921Func(target);
  }

  @Override
  public Observable<EmptyParser> call(VideoCreationData videoCreationData) {
    // The target builds the Observable; this function neither subscribes to it nor alters it.
    return target._lambda$tryToStartCall$921(videoCreationData);
  }
}
