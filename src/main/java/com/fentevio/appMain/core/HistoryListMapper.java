/*
 * Maps a List through RXFactory._lambda$dataHistoryObservable$681, along with the
 * LinkDataContainer captured when of built the mapper; of creates a new instance on each call.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;

import java.util.List;

import rx.functions.Func1;

final class HistoryListMapper implements Func1 {

  /**
   * Fixed at construction; each call passes this same reference on.
   */
  private final LinkDataContainer container;

  private HistoryListMapper(LinkDataContainer container) {
    this.container = container;
  }

  private static Func1 create(LinkDataContainer container) {
    return new HistoryListMapper(container);
  }

  public static Func1 of(LinkDataContainer container) {
    return new HistoryListMapper(container);
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$dataHistoryObservable$681(this.container, (List) o);
  }
}
