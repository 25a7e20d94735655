/*
 * Acts as an error callback, handing any Throwable to _lambda$StartRecord$908 on a bound Call as
 * an RxJava Action1<Throwable>.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class StartRecord908Action implements Action1<Throwable> {

  private final Call target;

  private StartRecord908Action(Call target) {
    this.target = target;
  }

  private static Action1<Throwable> create(Call target) {
    return new StartRecord908Action(target);
  }

  /**
   * Creates a new instance on each call, binding the target for that caller.
   */
  public static Action1<Throwable> lambdaFactory$(Call target) {
    return new StartRecord908Action(target);
  }

  @Override
  public void call(Throwable t) {
    target._lambda$StartRecord$908(t);
  }
}
