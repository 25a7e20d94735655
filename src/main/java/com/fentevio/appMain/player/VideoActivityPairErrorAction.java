/*
 * Stateless Action1 that forwards each Throwable to a static VideoActivity handler. One shared
 * instance is reused for every subscription.
 */
package com.fentevio.appMain.player;

final class VideoActivityPairErrorAction implements rx.functions.Action1 {
  private static final VideoActivityPairErrorAction instance = new VideoActivityPairErrorAction();

  private VideoActivityPairErrorAction() {
  }

  public static rx.functions.Action1 lambdaFactory$() {
    return instance;
  }

  @java.lang.Override
  public void call(Object o) {
    VideoActivity._lambda$null$1016((java.lang.Throwable) o);
  }
}
