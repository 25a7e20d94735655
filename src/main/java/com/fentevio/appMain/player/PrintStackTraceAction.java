/*
 * Shared, stateless Rx error handler that prints the received Throwable's stack trace to standard
 * error and does nothing else.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PrintStackTraceAction implements Action1 {
  private static final PrintStackTraceAction instance = new PrintStackTraceAction();

  private PrintStackTraceAction() {
  }

  public static Action1 create() {
  	return instance;
  }

  @Override
  public void call(Object throwable) {
    ((Throwable) throwable).printStackTrace();
  }
}
