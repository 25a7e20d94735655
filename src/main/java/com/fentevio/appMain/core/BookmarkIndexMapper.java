/*
 * Maps an ArrayList through RXFactory._lambda$bookmarksObservable$674, together with an index
 * fixed when the mapper is built.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.functions.Func1;

final class BookmarkIndexMapper implements Func1 {

  /**
   * Set once by of and passed unchanged on every call.
   */
  private final int index;

  private BookmarkIndexMapper(int index) {
    this.index = index;
  }

  private static Func1 create(int index) {
    return new BookmarkIndexMapper(index);
  }

  public static Func1 of(int index) {
    return new BookmarkIndexMapper(index);
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$bookmarksObservable$674(this.index, (ArrayList) o);
  }
}
