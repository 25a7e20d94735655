/*
 * Forwards each VideoCreationData to _lambda$tryToStartCall$919 on the Call captured at
 * construction, returning nothing.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.functions.Action1;

final class TryToStartCall919Action implements Action1<VideoCreationData> {

  private final Call target;

  private TryToStartCall919Action(Call target) {
    this.target = target;
  }

  private static Action1<VideoCreationData> create(Call target) {
    return new TryToStartCall919Action(target);
  }

  /**
   * Builds a new action on each call, so two callers with different Call objects never share a
   * wrapper.
   */
  public static Action1<VideoCreationData> lambdaFactory$(Call target) {
    return new TryToStartCall919Action(target);
  }

  @Override
  public void call(VideoCreationData videoCreationData) {
    target._lambda$tryToStartCall$919(videoCreationData);
  }
}
