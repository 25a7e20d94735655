/*
 * Consumes each BookmarkData and returns nothing, so its effect comes only from
 * RXFactory._lambda$bookmarksObservable$665, which receives the LinkDataContainer captured when of
 * built this action.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;
import com.fentevio.appMain.model.dbModel.BookmarkData;

import rx.functions.Action1;

final class BookmarkToContainerAction implements Action1 {

  /**
   * Fixed at construction; each call passes this same reference on.
   */
  private final LinkDataContainer container;

  private BookmarkToContainerAction(LinkDataContainer container) {
    this.container = container;
  }

  private static Action1 create(LinkDataContainer container) {
    return new BookmarkToContainerAction(container);
  }

  public static Action1 of(LinkDataContainer container) {
    return new BookmarkToContainerAction(container);
  }

  @Override
  public void call(Object o) {
    RXFactory._lambda$bookmarksObservable$665(this.container, (BookmarkData) o);
  }
}
