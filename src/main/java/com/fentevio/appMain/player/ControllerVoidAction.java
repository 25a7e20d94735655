/*
 * Rx success handler that forwards each Void-typed emission to the controller's onControllerVoid.
 * Void has no instances, so the value can only be null and each emission acts purely as a signal.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class ControllerVoidAction implements Action1 {
  private final PlayerHelperController controller;

  private ControllerVoidAction(PlayerHelperController controller) {
    this.controller = controller;
  }

  private static Action1 getLambda(PlayerHelperController controller) {
    return new ControllerVoidAction(controller);
  }

  public static Action1 create(PlayerHelperController controller) {
  	return new ControllerVoidAction(controller);
  }

  @Override
  public void call(Object result) {
    this.controller.onControllerVoid((Void) result);
  }
}
