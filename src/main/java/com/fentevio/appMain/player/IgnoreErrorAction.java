/*
 * Shared, stateless Rx error handler that passes any Throwable to RecordNowRunnable.ignoreError.
 * That method has an empty body, so errors go no further.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class IgnoreErrorAction implements Action1 {
  private static final IgnoreErrorAction instance = new IgnoreErrorAction();

  private IgnoreErrorAction() {
  }

  public static Action1 create() {
  	return instance;
  }

  @Override
  public void call(Object throwable) {
  	RecordNowRunnable.ignoreError((Throwable) throwable);
  }
}
