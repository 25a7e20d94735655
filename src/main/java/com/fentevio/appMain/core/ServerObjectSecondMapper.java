/*
 * Maps a ServerObject through RXFactory._lambda$dataHistoryObservable$679; the mapper holds no
 * state, so get returns one shared instance.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.server.ServerObject;

import rx.functions.Func1;

final class ServerObjectSecondMapper implements Func1 {

  private static final ServerObjectSecondMapper instance = new ServerObjectSecondMapper();

  private ServerObjectSecondMapper() {
    //empty
  }

  public static Func1 get() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$dataHistoryObservable$679((ServerObject) o);
  }
}
