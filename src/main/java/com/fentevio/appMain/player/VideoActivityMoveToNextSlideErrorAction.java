/*
 * Passes each Throwable from an RxJava stream to a static VideoActivity handler. Because it has no
 * fields, lambdaFactory$ always returns one shared instance.
 */
package com.fentevio.appMain.player;

final class VideoActivityMoveToNextSlideErrorAction implements rx.functions.Action1 {
  private static final VideoActivityMoveToNextSlideErrorAction instance = new VideoActivityMoveToNextSlideErrorAction();

  private VideoActivityMoveToNextSlideErrorAction() {
  }

  public static rx.functions.Action1 lambdaFactory$() {
    return instance;
  }

  @java.lang.Override
  public void call(Object o) {
    VideoActivity._lambda$moveToNextSlide$1049((java.lang.Throwable) o);
  }
}
