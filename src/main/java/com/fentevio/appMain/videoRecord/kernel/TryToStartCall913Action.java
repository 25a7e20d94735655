/*
 * Passes each String to _lambda$tryToStartCall$913 on the Call captured when the action was built.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class TryToStartCall913Action implements Action1<String> {

  private final Call target;

  private TryToStartCall913Action(Call target) {
    this.target = target;
  }

  private static Action1<String> create(Call target) {
    return new TryToStartCall913Action(target);
  }

  /**
   * Returns a new instance on each call, so every caller binds its own target.
   */
  public static Action1<String> lambdaFactory$(Call target) {
    return new TryToStartCall913Action(target);
  }

  @Override
  public void call(String s) {
    target._lambda$tryToStartCall$913(s);
  }
}
