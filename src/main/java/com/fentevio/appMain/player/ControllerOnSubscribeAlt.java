/*
 * Has the same shape as ControllerOnSubscribe but sends each new Subscriber to the controller's
 * subscribeSecond instead of subscribeFirst. This lets one controller back two different
 * Observables, and every subscription triggers a fresh call.
 */
package com.fentevio.appMain.player;

import rx.Observable;
import rx.Subscriber;

final class ControllerOnSubscribeAlt implements Observable.OnSubscribe {
  private final PlayerHelperController controller;

  private ControllerOnSubscribeAlt(PlayerHelperController controller) {
    this.controller = controller;
  }

  private static Observable.OnSubscribe getLambda(PlayerHelperController controller) {
    return new ControllerOnSubscribeAlt(controller);
  }

  public static Observable.OnSubscribe create(PlayerHelperController controller) {
  	return new ControllerOnSubscribeAlt(controller);
  }

  @Override
  public void call(Object subscriber) {
    this.controller.subscribeSecond((Subscriber) subscriber);
  }
}
