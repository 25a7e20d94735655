/*
 * Maps an InfoItemsParser through RXFactory._lambda$dataHistoryObservable$677; get returns one
 * shared instance, since the mapper holds no state.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.server.handlers.InfoItemsParser;

import rx.functions.Func1;

final class InfoItemsMapper implements Func1 {

  private static final InfoItemsMapper instance = new InfoItemsMapper();

  private InfoItemsMapper() {
    //empty
  }

  public static Func1 get() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$dataHistoryObservable$677((InfoItemsParser) o);
  }
}
