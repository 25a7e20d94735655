/*
 * Passes an ArrayList accumulator and a BookmarkData item on to
 * RXFactory._lambda$bookmarksObservable$667, which does the work; get returns one shared,
 * stateless instance.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.BookmarkData;

import java.util.ArrayList;

import rx.functions.Action2;

final class BookmarkCollector implements Action2 {

  private static final BookmarkCollector instance = new BookmarkCollector();

  private BookmarkCollector() {
    //empty
  }

  public static Action2 get() {
    return instance;
  }

  @Override
  public void call(Object o, Object o2) {
    // Arguments in the other order, or of other types, fail here with a ClassCastException.
    RXFactory._lambda$bookmarksObservable$667((ArrayList) o, (BookmarkData) o2);
  }
}
