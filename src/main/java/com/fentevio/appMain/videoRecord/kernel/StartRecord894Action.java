/*
 * Forwards each String to _lambda$StartRecord$894 on a bound Call, together with a boolean
 * captured at construction.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class StartRecord894Action implements Action1<String> {

  private final Call target;
  private final boolean flag;

  private StartRecord894Action(Call target, boolean flag) {
    this.target = target;
    this.flag = flag;
  }

  private static Action1<String> create(Call target, boolean flag) {
    return new StartRecord894Action(target, flag);
  }

  public static Action1<String> lambdaFactory$(Call target, boolean flag) {
    return new StartRecord894Action(target, flag);
  }

  @Override
  public void call(String s) {
    // The captured flag is the first argument, so a given instance always passes the same boolean
    // with every String.
    target._lambda$StartRecord$894(flag, s);
  }
}
