/*
 * Sends each String to the static Call._lambda$StartRecord$892; it holds no state, so every caller
 * reuses a single instance.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.functions.Action1;

final class StartRecord892Action implements Action1<String> {

  private static final Action1<String> instance = new StartRecord892Action();

  private StartRecord892Action() {
  }

  public static Action1<String> lambdaFactory$() {
    return instance;
  }

  @Override
  public void call(String s) {
    Call._lambda$StartRecord$892(s);
  }
}
