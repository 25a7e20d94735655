/*
 * Maps an ArrayList through RXFactory._lambda$bookmarksObservable$668, along with a
 * LinkDataContainer captured at construction; of builds a new mapper for each container.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;

import java.util.ArrayList;

import rx.functions.Func1;

final class BookmarkListFirstMapper implements Func1 {

  /**
   * The same object the caller gave to of; every call hands this reference on.
   */
  private final LinkDataContainer container;

  private BookmarkListFirstMapper(LinkDataContainer container) {
    this.container = container;
  }

  private static Func1 create(LinkDataContainer container) {
    return new BookmarkListFirstMapper(container);
  }

  public static Func1 of(LinkDataContainer container) {
    return new BookmarkListFirstMapper(container);
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$bookmarksObservable$668(this.container, (ArrayList) o);
  }
}
