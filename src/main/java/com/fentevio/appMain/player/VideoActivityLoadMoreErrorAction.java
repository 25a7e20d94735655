/*
 * Stateless error callback that hands each Throwable to a static VideoActivity handler.
 * lambdaFactory$ returns the same shared instance on every call.
 */
package com.fentevio.appMain.player;

final class VideoActivityLoadMoreErrorAction implements rx.functions.Action1 {
  private static final VideoActivityLoadMoreErrorAction instance = new VideoActivityLoadMoreErrorAction();

  private VideoActivityLoadMoreErrorAction() {
  }

  public static rx.functions.Action1 lambdaFactory$() {
    return instance;
  }

  @java.lang.Override
  public void call(Object o) {
    VideoActivity._lambda$loadMore$1051((java.lang.Throwable) o);
  }
}
