/*
 * Consumes a HistoryCountParser and returns nothing; its effect comes from
 * RXFactory._lambda$dataHistoryObservable$675, which receives the LinkDataContainer captured when
 * of built this action.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;
import com.fentevio.appMain.server.handlers.HistoryCountParser;

import rx.functions.Action1;

final class HistoryCountAction implements Action1 {

  /**
   * Fixed at construction; each call passes this same reference on.
   */
  private final LinkDataContainer container;

  private HistoryCountAction(LinkDataContainer container) {
    this.container = container;
  }

  private static Action1 create(LinkDataContainer container) {
    return new HistoryCountAction(container);
  }

  public static Action1 of(LinkDataContainer container) {
    return new HistoryCountAction(container);
  }

  @Override
  public void call(Object o) {
    RXFactory._lambda$dataHistoryObservable$675(this.container, (HistoryCountParser) o);
  }
}
