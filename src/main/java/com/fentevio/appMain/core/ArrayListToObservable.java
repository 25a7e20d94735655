/*
 * Wraps a list in an RxJava Observable that emits its elements in order and then completes, so an
 * empty list completes with no items.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

final class ArrayListToObservable implements Func1 {

  private static final ArrayListToObservable instance = new ArrayListToObservable();

  private ArrayListToObservable() {
    //empty
  }

  public static Func1 get() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    return Observable.from((ArrayList) o);
  }
}
