/*
 * Maps a LinkDataContainer.MapperContainer through RXFactory._lambda$linkDataFromVideoIds$686 with
 * no captured state, so get returns a single shared instance.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;

import rx.functions.Func1;

final class MapperContainerMapper implements Func1 {

  private static final MapperContainerMapper instance = new MapperContainerMapper();

  private MapperContainerMapper() {
    //empty
  }

  public static Func1 get() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$linkDataFromVideoIds$686((LinkDataContainer.MapperContainer) o);
  }
}
