/*
 * Stateless Action1 that forwards each Throwable to a static VideoActivity handler. lambdaFactory$
 * returns one shared instance.
 */
package com.fentevio.appMain.player;

final class VideoActivityZoomUpErrorAction implements rx.functions.Action1 {
  private static final VideoActivityZoomUpErrorAction instance = new VideoActivityZoomUpErrorAction();

  private VideoActivityZoomUpErrorAction() {
  }

  public static rx.functions.Action1 lambdaFactory$() {
    return instance;
  }

  @java.lang.Override
  public void call(Object o) {
    VideoActivity._lambda$onZoomUp$1021((java.lang.Throwable) o);
  }
}
