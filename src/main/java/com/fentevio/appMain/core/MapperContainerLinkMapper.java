/*
 * Maps a LinkDataContainer.MapperContainer through RXFactory._lambda$linkDataFromVideoIds$685,
 * along with the LinkDataContainer captured when of built the mapper.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;

import rx.functions.Func1;

final class MapperContainerLinkMapper implements Func1 {

  /**
   * Fixed at construction; each call passes this same reference on.
   */
  private final LinkDataContainer container;

  private MapperContainerLinkMapper(LinkDataContainer container) {
    this.container = container;
  }

  private static Func1 create(LinkDataContainer container) {
    return new MapperContainerLinkMapper(container);
  }

  public static Func1 of(LinkDataContainer container) {
    return new MapperContainerLinkMapper(container);
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$linkDataFromVideoIds$685(this.container, (LinkDataContainer.MapperContainer) o);
  }
}
