/*
 * Rx success handler that forwards each Void emission to the controller's onVoidResult. Like
 * ControllerVoidAction it only signals, but it targets a different controller method so the two
 * streams can be told apart.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerVoidResultAction implements Action1 {
  private final PlayerHelperController controller;

  private PlayerVoidResultAction(PlayerHelperController controller) {
    this.controller = controller;
  }

  private static Action1 getLambda(PlayerHelperController controller) {
    return new PlayerVoidResultAction(controller);
  }

  public static Action1 create(PlayerHelperController controller) {
  	return new PlayerVoidResultAction(controller);
  }

  @Override
  public void call(Object result) {
    this.controller.onVoidResult((Void) result);
  }
}
