/*
 * Produces a value on each call by delegating to RXFactory._lambda$bookmarksObservable$666; the
 * single shared instance keeps no state.
 */
package com.fentevio.appMain.core;

import rx.functions.Func0;

final class BookmarksSupplier implements Func0 {

  private static final BookmarksSupplier instance = new BookmarksSupplier();

  private BookmarksSupplier() {
    //empty
  }

  public static Func0 get() {
    return instance;
  }

  @Override
  public Object call() {
    return RXFactory._lambda$bookmarksObservable$666();
  }
}
