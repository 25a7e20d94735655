/*
 * Forwards each VideoCreationData to _lambda$parseCreateParameters$925 on the Call instance
 * captured at construction, as an RxJava Action1.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.functions.Action1;

final class ParseCreateParameters925Action implements Action1<VideoCreationData> {

  /**
   * The Call whose instance method receives every value; it stays fixed for the life of this
   * action.
   */
  private final Call target;

  private ParseCreateParameters925Action(Call target) {
    this.target = target;
  }

  private static Action1<VideoCreationData> create(Call target) {
    return new ParseCreateParameters925Action(target);
  }

  /**
   * Unlike the stateless actions, this returns a new object on each call, because each one binds
   * its own target.
   */
  public static Action1<VideoCreationData> lambdaFactory$(Call target) {
    return new ParseCreateParameters925Action(target);
  }

  @Override
  public void call(VideoCreationData videoCreationData) {
    target._lambda$parseCreateParameters$925(videoCreationData);
  }
}
