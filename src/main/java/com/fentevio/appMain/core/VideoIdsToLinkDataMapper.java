/*
 * Maps a List through RXFactory._lambda$linkDataFromVideoIds$682; get returns one shared instance,
 * since the mapper holds no state.
 */
package com.fentevio.appMain.core;

import java.util.List;

import rx.functions.Func1;

final class VideoIdsToLinkDataMapper implements Func1 {

  private static final VideoIdsToLinkDataMapper instance = new VideoIdsToLinkDataMapper();

  private VideoIdsToLinkDataMapper() {
    //empty
  }

  public static Func1 get() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$linkDataFromVideoIds$682((List) o);
  }
}
