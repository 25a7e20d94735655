/*
 * Passes each String to the static Call._lambda$StartRecord$906; it captures nothing, so one
 * instance is reused.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class StartRecord906Action implements Action1<String> {

  private static final Action1<String> instance = new StartRecord906Action();

  private StartRecord906Action() {
  }

  public static Action1<String> lambdaFactory$() {
    return instance;
  }

  @Override
  public void call(String s) {
    Call._lambda$StartRecord$906(s);
  }
}
