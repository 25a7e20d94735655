/*
 * Turns each String into the Observable<String> that _lambda$tryToStartCall$911 on a bound Call
 * builds, suited to chaining with flatMap.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.Observable;
import rx.functions.Func1;

final class TryToStartCall911Func implements Func1<String, Observable<String>> {

  private final Call target;

  private TryToStartCall911Func(Call target) {
    this.target = target;
  }

  private static Func1<String, Observable<String>> create(Call target) {
    return new TryToStartCall911Func(target);
  }

  public static Func1<String, Observable<String>> lambdaFactory$(Call target) {
    return new TryToStartCall911Func(target);
  }

  @Override
  public Observable<String> call(String s) {
    // This function does not subscribe to or change the returned Observable; the target decides
    // what it emits.
    return target._lambda$tryToStartCall$911(s);
  }
}
