/*
 * Maps a DbWorker.TsItem through RXFactory._lambda$bookmarksObservable$673, along with a
 * LinkDataContainer captured when of built the mapper; of creates a new instance on each call.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;
import com.fentevio.appMain.model.db.DbWorker;

import rx.functions.Func1;

final class BookmarkTsItemFourthMapper implements Func1 {

  /**
   * Fixed at construction; each call passes this same reference on.
   */
  private final LinkDataContainer container;

  private BookmarkTsItemFourthMapper(LinkDataContainer container) {
    this.container = container;
  }

  private static Func1 create(LinkDataContainer container) {
    return new BookmarkTsItemFourthMapper(container);
  }

  public static Func1 of(LinkDataContainer container) {
    return new BookmarkTsItemFourthMapper(container);
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$bookmarksObservable$673(this.container, (DbWorker.TsItem) o);
  }
}
