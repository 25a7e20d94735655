/*
 * Consumes each VideoData and returns nothing; RXFactory._lambda$linkDataFromVideoIds$684 receives
 * it along with the LinkDataContainer captured when of built this action.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.core.containers.LinkDataContainer;
import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Action1;

final class VideoDataLinkAction implements Action1 {

  /**
   * Fixed at construction; each call passes this same reference on.
   */
  private final LinkDataContainer container;

  private VideoDataLinkAction(LinkDataContainer container) {
    this.container = container;
  }

  private static Action1 create(LinkDataContainer container) {
    return new VideoDataLinkAction(container);
  }

  public static Action1 of(LinkDataContainer container) {
    return new VideoDataLinkAction(container);
  }

  @Override
  public void call(Object o) {
    RXFactory._lambda$linkDataFromVideoIds$684(this.container, (VideoData) o);
  }
}
