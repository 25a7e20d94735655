/*
 * Maps a ChatGetRecentParser result through RXFactory._lambda$chatListObservable$651; being
 * stateless, the mapper is kept as one shared instance that get returns.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.server.handlers.ChatGetRecentParser;

import rx.functions.Func1;

final class ChatGetRecentMapper implements Func1 {

  private static final ChatGetRecentMapper instance = new ChatGetRecentMapper();

  private ChatGetRecentMapper() {
    //empty
  }

  public static Func1 get() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$chatListObservable$651((ChatGetRecentParser) o);
  }
}
