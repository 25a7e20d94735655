/*
 * Forwards Void items from an RxJava stream to a handler on the VideoActivity captured at
 * construction. Each item only signals that an event happened.
 */
package com.fentevio.appMain.player;

final class VideoActivityInitCallbacksSuccessAction implements rx.functions.Action1 {
  private final VideoActivity activity;

  private VideoActivityInitCallbacksSuccessAction(VideoActivity activity) {
    this.activity = activity;
  }

  private static rx.functions.Action1 get(VideoActivity activity) {
    return new VideoActivityInitCallbacksSuccessAction(activity);
  }

  public static rx.functions.Action1 lambdaFactory$(VideoActivity activity) {
    return new VideoActivityInitCallbacksSuccessAction(activity);
  }

  @java.lang.Override
  public void call(Object o) {
    // Void cannot be instantiated, so only null passes this cast; any other item throws
    // ClassCastException.
    activity._lambda$initCallbackObservables$1052((java.lang.Void) o);
  }
}
