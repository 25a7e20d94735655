/*
 * Consumes a LinkDataContainer.MapperContainer and returns nothing;
 * RXFactory._lambda$linkDataFromVideoIds$687 receives it along with the LinkDataContainer captured
 * when of built this action.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;

import rx.functions.Action1;

final class MapperContainerLinkAction implements Action1 {

  /**
   * Fixed at construction; each call passes this same reference on.
   */
  private final LinkDataContainer container;

  private MapperContainerLinkAction(LinkDataContainer container) {
    this.container = container;
  }

  private static Action1 create(LinkDataContainer container) {
    return new MapperContainerLinkAction(container);
  }

  public static Action1 of(LinkDataContainer container) {
    return new MapperContainerLinkAction(container);
  }

  @Override
  public void call(Object o) {
    RXFactory._lambda$linkDataFromVideoIds$687(this.container, (LinkDataContainer.MapperContainer) o);
  }
}
