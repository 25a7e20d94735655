/*
 * Consumes a List and returns nothing; RXFactory._lambda$dataHistoryObservable$680 receives it
 * along with the LinkDataContainer captured when of built this action.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;

import java.util.List;

import rx.functions.Action1;

final class HistoryListAction implements Action1 {

  /**
   * Fixed at construction; each call passes this same reference on.
   */
  private final LinkDataContainer container;

  private HistoryListAction(LinkDataContainer container) {
    this.container = container;
  }

  private static Action1 create(LinkDataContainer container) {
    return new HistoryListAction(container);
  }

  public static Action1 of(LinkDataContainer container) {
    return new HistoryListAction(container);
  }

  @Override
  public void call(Object o) {
    RXFactory._lambda$dataHistoryObservable$680(this.container, (List) o);
  }
}
