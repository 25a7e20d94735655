/*
 * Turns a List into an Observable that emits its elements in order and then completes; one
 * stateless instance is shared.
 */
package com.fentevio.appMain.core;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class VideoListToObservable implements Func1 {

  private static final VideoListToObservable instance = new VideoListToObservable();

  private VideoListToObservable() {
    //empty
  }

  public static Func1 get() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    return Observable.from((List) o);
  }
}
