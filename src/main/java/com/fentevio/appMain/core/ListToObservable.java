/*
 * Turns a List into an Observable that emits each element in order and then completes; get and
 * lambdaFactory$ return the same single instance.
 */
package com.fentevio.appMain.core;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class ListToObservable implements Func1 {

  private static final ListToObservable instance = new ListToObservable();

  private ListToObservable() {
    //empty
  }

  public static Func1 get() {
    return instance;
  }

  public static Func1 lambdaFactory$() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    return Observable.from((List) o);
  }
}
