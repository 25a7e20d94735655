/*
 * Shared, stateless Rx error handler that casts the received value to Throwable and forwards it to
 * ScreenImageLoader.loadScreenPathError.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class ScreenPathErrorAction implements Action1 {
  private static final ScreenPathErrorAction instance = new ScreenPathErrorAction();

  private ScreenPathErrorAction() {
  }

  public static Action1 create() {
  	return instance;
  }

  @Override
  public void call(Object throwable) {
  	PlayerHelperController.ScreenImageLoader.loadScreenPathError((Throwable) throwable);
  }
}
