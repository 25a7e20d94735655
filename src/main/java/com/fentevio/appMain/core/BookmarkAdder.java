/*
 * Appends a BookmarkItem, the second argument, to the ArrayList accumulator given as the first
 * argument; the single shared instance holds no state.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.BookmarkItem;

import java.util.ArrayList;

import rx.functions.Action2;

final class BookmarkAdder implements Action2 {

  private static final BookmarkAdder instance = new BookmarkAdder();

  private BookmarkAdder() {
    //empty
  }

  public static Action2 get() {
    return instance;
  }

  @Override
  public void call(Object o, Object o2) {
    ((ArrayList) o).add((BookmarkItem) o2);
  }
}
