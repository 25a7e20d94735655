/*
 * Forwards each String to _lambda$tryToStartCall$915 on the Call bound at construction, producing
 * no value.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class TryToStartCall915Action implements Action1<String> {

  private final Call target;

  private TryToStartCall915Action(Call target) {
    this.target = target;
  }

  private static Action1<String> create(Call target) {
    return new TryToStartCall915Action(target);
  }

  /**
   * Each call creates a separate action bound to the given target.
   */
  public static Action1<String> lambdaFactory$(Call target) {
    return new TryToStartCall915Action(target);
  }

  @Override
  public void call(String s) {
    target._lambda$tryToStartCall$915(s);
  }
}
