/*
 * Rx error handler that casts the received value to Throwable and forwards it to the static
 * PlayerHelperController.onConfirmRecordError.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class ConfirmRecordErrorAction implements Action1 {
  /**
   * One shared instance serves every caller, since the class holds no state.
   */
  private static final ConfirmRecordErrorAction instance = new ConfirmRecordErrorAction();

  private ConfirmRecordErrorAction() {
  }

  public static Action1 create() {
  	return instance;
  }

  @Override
  public void call(Object throwable) {
    PlayerHelperController.onConfirmRecordError((Throwable) throwable);
  }
}
