/*
 * Passes each String to the static Call._lambda$tryToStartCall$916; it captures nothing, so
 * lambdaFactory$ always returns the one shared instance.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class TryToStartCall916Action implements Action1<String> {

  private static final Action1<String> instance = new TryToStartCall916Action();

  private TryToStartCall916Action() {
  }

  public static Action1<String> lambdaFactory$() {
    return instance;
  }

  @Override
  public void call(String s) {
    Call._lambda$tryToStartCall$916(s);
  }
}
