/*
 * Hands each Throwable to _lambda$tryToStartCall$923 on the Call captured at construction, fitting
 * the error slot of an RxJava subscribe.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class TryToStartCall923Action implements Action1<Throwable> {

  private final Call target;

  private TryToStartCall923Action(Call target) {
    this.target = target;
  }

  private static Action1<Throwable> create(Call target) {
    return new TryToStartCall923Action(target);
  }

  /**
   * Creates a new instance on each call, bound to the given target.
   */
  public static Action1<Throwable> lambdaFactory$(Call target) {
    return new TryToStartCall923Action(target);
  }

  @Override
  public void call(Throwable t) {
    target._lambda$tryToStartCall$923(t);
  }
}
