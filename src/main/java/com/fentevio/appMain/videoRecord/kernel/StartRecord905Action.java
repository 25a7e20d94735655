/*
 * Passes each String to _lambda$StartRecord$905 on the bound Call instance, as an RxJava Action1.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class StartRecord905Action implements Action1<String> {

  private final Call target;

  private StartRecord905Action(Call target) {
    this.target = target;
  }

  private static Action1<String> create(Call target) {
    return new StartRecord905Action(target);
  }

  /**
   * A fresh action is built on every call, so each one keeps its own target.
   */
  public static Action1<String> lambdaFactory$(Call target) {
    return new StartRecord905Action(target);
  }

  @Override
  public void call(String s) {
    target._lambda$StartRecord$905(s);
  }
}
