/*
 * Supplies the subscribe logic of an Observable. Each time a Subscriber subscribes, call casts it
 * and lets the controller's subscribeFirst drive it, so the controller decides what is emitted and
 * when.
 */
package com.fentevio.appMain.player;

import rx.Observable;
import rx.Subscriber;

final class ControllerOnSubscribe implements Observable.OnSubscribe {
  private final PlayerHelperController controller;

  private ControllerOnSubscribe(PlayerHelperController controller) {
    this.controller = controller;
  }

  private static Observable.OnSubscribe getLambda(PlayerHelperController controller) {
    return new ControllerOnSubscribe(controller);
  }

  public static Observable.OnSubscribe create(PlayerHelperController controller) {
  	return new ControllerOnSubscribe(controller);
  }

  @Override
  public void call(Object subscriber) {
    this.controller.subscribeFirst((Subscriber) subscriber);
  }
}
