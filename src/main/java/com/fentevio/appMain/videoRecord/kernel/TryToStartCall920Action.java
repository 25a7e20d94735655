/*
 * Passes each VideoCreationData to _lambda$tryToStartCall$920 on the Call this action was built
 * with; no result comes back.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.functions.Action1;

final class TryToStartCall920Action implements Action1<VideoCreationData> {

  private final Call target;

  private TryToStartCall920Action(Call target) {
    this.target = target;
  }

  private static Action1<VideoCreationData> create(Call target) {
    return new TryToStartCall920Action(target);
  }

  /**
   * Each call returns a separate instance bound to the given target, never a shared one.
   */
  public static Action1<VideoCreationData> lambdaFactory$(Call target) {
    return new TryToStartCall920Action(target);
  }

  @Override
  public void call(VideoCreationData videoCreationData) {
    target._lambda$tryToStartCall$920(videoCreationData);
  }
}
