/*
 * Sends each Throwable from an RxJava stream to a static VideoActivity handler. It has no fields,
 * so one shared instance serves every subscription.
 */
package com.fentevio.appMain.player;

final class VideoActivityInitCallbacksErrorAction implements rx.functions.Action1 {
  private static final VideoActivityInitCallbacksErrorAction instance = new VideoActivityInitCallbacksErrorAction();

  private VideoActivityInitCallbacksErrorAction() {
  }

  public static rx.functions.Action1 lambdaFactory$() {
    return instance;
  }

  @java.lang.Override
  public void call(Object o) {
    VideoActivity._lambda$initCallbackObservables$1053((java.lang.Throwable) o);
  }
}
