/*
 * Maps each String to the Observable<String> produced by _lambda$tryToStartCall$910 on the Call
 * captured at construction, in a form suited to flatMap.
 */
package com.fentevio.appMain.videoRecord.kernel;

import rx.Observable;
import rx.functions.Func1;

final class TryToStartCall910Func implements Func1<String, Observable<String>> {

  private final Call target;

  private TryToStartCall910Func(Call target) {
    this.target = target;
  }

  private static Func1<String, Observable<String>> create(Call target) {
    return new TryToStartCall910Func(target);
  }

  public static Func1<String, Observable<String>> lambdaFactory$(Call target) {
    return new TryToStartCall910Func(target);
  }

  @Override
  public Observable<String> call(String s) {
    // The target's Observable, with its items and errors, is returned exactly as given.
    return target._lambda$tryToStartCall$910(s);
  }
}
