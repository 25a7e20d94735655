/*
 * Maps a ServerObject through RXFactory._lambda$dataHistoryObservable$678; the mapper holds no
 * state, so get returns one shared instance.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.server.ServerObject;

import rx.functions.Func1;

final class ServerObjectFirstMapper implements Func1 {

  private static final ServerObjectFirstMapper instance = new ServerObjectFirstMapper();

  private ServerObjectFirstMapper() {
    //empty
  }

  public static Func1 get() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$dataHistoryObservable$678((ServerObject) o);
  }
}
