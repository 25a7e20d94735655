/*
 * Maps a VideoData through RXFactory._lambda$linkDataFromVideoIds$683; get returns one shared
 * instance, since the mapper holds no state.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

final class VideoDataMapper implements Func1 {

  private static final VideoDataMapper instance = new VideoDataMapper();

  private VideoDataMapper() {
    //empty
  }

  public static Func1 get() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$linkDataFromVideoIds$683((VideoData) o);
  }
}
