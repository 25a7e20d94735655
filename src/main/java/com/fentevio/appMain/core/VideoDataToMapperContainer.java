/*
 * Wraps each VideoData in a new LinkDataContainer.MapperContainer; the mapper itself is stateless
 * and shared through get.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;
import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

final class VideoDataToMapperContainer implements Func1 {

  private static final VideoDataToMapperContainer instance = new VideoDataToMapperContainer();

  private VideoDataToMapperContainer() {
    //empty
  }

  public static Func1 get() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    // A new wrapper is built on every call, so emitted items never share a container.
    return new LinkDataContainer.MapperContainer((VideoData) o);
  }
}
