/*
 * Shared, stateless Rx error handler that forwards the received Throwable to the static
 * PlayerHelperController.onUsedTimeError.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class UsedTimeErrorAction implements Action1 {
  private static final UsedTimeErrorAction instance = new UsedTimeErrorAction();

  private UsedTimeErrorAction() {
  }

  public static Action1 create() {
  	return instance;
  }

  @Override
  public void call(Object throwable) {
    PlayerHelperController.onUsedTimeError((Throwable) throwable);
  }
}
