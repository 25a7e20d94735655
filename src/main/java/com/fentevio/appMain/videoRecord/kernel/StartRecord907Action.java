/*
 * Forwards each String to _lambda$StartRecord$907 on the Call bound at construction, returning
 * nothing to the caller.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class StartRecord907Action implements Action1<String> {

  private final Call target;

  private StartRecord907Action(Call target) {
    this.target = target;
  }

  private static Action1<String> create(Call target) {
    return new StartRecord907Action(target);
  }

  /**
   * Each call creates a separate action tied to the given target.
   */
  public static Action1<String> lambdaFactory$(Call target) {
    return new StartRecord907Action(target);
  }

  @Override
  public void call(String s) {
    target._lambda$StartRecord$907(s);
  }
}
