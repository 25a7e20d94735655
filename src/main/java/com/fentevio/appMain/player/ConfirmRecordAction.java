/*
 * Rx success handler. Each instance carries the controller and a record id, and call casts the
 * emitted value to EmptyParser before passing both to the controller's onConfirmRecordResponse.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.server.handlers.EmptyParser;

import rx.functions.Action1;

final class ConfirmRecordAction implements Action1 {
  private final PlayerHelperController controller;

  private final String recordId;

  private ConfirmRecordAction(PlayerHelperController controller, String recordId) {
    this.controller = controller;
    this.recordId = recordId;
  }

  private static Action1 getLambda(PlayerHelperController controller, String recordId) {
    return new ConfirmRecordAction(controller, recordId);
  }

  public static Action1 create(PlayerHelperController controller, String recordId) {
  	return new ConfirmRecordAction(controller, recordId);
  }

  /**
   * The cast throws ClassCastException if the stream emits anything other than an EmptyParser.
   */
  @Override
  public void call(Object response) {
    this.controller.onConfirmRecordResponse(this.recordId, (EmptyParser) response);
  }
}
