/*
 * Maps each String to the Observable<String> that the static Call._lambda$StartRecord$903 returns,
 * a shape suited to RxJava flatMap. It is stateless, so one instance is shared.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.Observable;
import rx.functions.Func1;

final class StartRecord903Func implements Func1<String, Observable<String>> {

  private static final Func1<String, Observable<String>> instance = new StartRecord903Func();

  private StartRecord903Func() {
  }

  public static Func1<String, Observable<String>> lambdaFactory$() {
    return instance;
  }

  @Override
  public Observable<String> call(String s) {
    return Call._lambda$StartRecord$903(s);
  }
}
