/*
 * Sends each String to _lambda$StartRecord$902 on the Call this action was built with.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class StartRecord902Action implements Action1<String> {

  private final Call target;

  private StartRecord902Action(Call target) {
    this.target = target;
  }

  private static Action1<String> create(Call target) {
    return new StartRecord902Action(target);
  }

  /**
   * Makes a new action on every call, so different targets never share one instance.
   */
  public static Action1<String> lambdaFactory$(Call target) {
    return new StartRecord902Action(target);
  }

  @Override
  public void call(String s) {
    target._lambda$StartRecord$902(s);
  }
}
