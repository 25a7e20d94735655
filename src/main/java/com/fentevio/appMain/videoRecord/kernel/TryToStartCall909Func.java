/*
 * Maps each String to the Observable<String> returned by _lambda$tryToStartCall$909 on a bound
 * Call, so one input can expand into a whole new stream.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.Observable;
import rx.functions.Func1;

final class TryToStartCall909Func implements Func1<String, Observable<String>> {

  private final Call target;

  private TryToStartCall909Func(Call target) {
    this.target = target;
  }

  private static Func1<String, Observable<String>> create(Call target) {
    return new TryToStartCall909Func(target);
  }

  public static Func1<String, Observable<String>> lambdaFactory$(Call target) {
    return new TryToStartCall909Func(target);
  }

  @Override
  public Observable<String> call(String s) {
    // Nothing wraps or alters the Observable that the target returns.
    return target._lambda$tryToStartCall$909(s);
  }
}
