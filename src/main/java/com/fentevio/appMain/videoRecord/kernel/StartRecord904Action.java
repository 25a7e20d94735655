/*
 * Forwards each String to _lambda$StartRecord$904 on the Call captured at construction; no result
 * is produced.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class StartRecord904Action implements Action1<String> {

  private final Call target;

  private StartRecord904Action(Call target) {
    this.target = target;
  }

  private static Action1<String> create(Call target) {
    return new StartRecord904Action(target);
  }

  /**
   * Returns a new instance on each call, binding the given target.
   */
  public static Action1<String> lambdaFactory$(Call target) {
    return new StartRecord904Action(target);
  }

  @Override
  public void call(String s) {
    target._lambda$StartRecord$904(s);
  }
}
