/*
 * Forwards each String emitted by an RxJava stream to a handler on the VideoActivity given at
 * construction.
 */
package com.fentevio.appMain.player;

final class VideoActivityLoadMoreSuccessAction implements rx.functions.Action1 {
  private final VideoActivity activity;

  private VideoActivityLoadMoreSuccessAction(VideoActivity activity) {
    this.activity = activity;
  }

  private static rx.functions.Action1 get(VideoActivity activity) {
    return new VideoActivityLoadMoreSuccessAction(activity);
  }

  /**
   * Returns a fresh instance per call because each one is bound to its own activity.
   */
  public static rx.functions.Action1 lambdaFactory$(VideoActivity activity) {
    return new VideoActivityLoadMoreSuccessAction(activity);
  }

  @java.lang.Override
  public void call(Object o) {
    activity._lambda$loadMore$1050((java.lang.String) o);
  }
}
