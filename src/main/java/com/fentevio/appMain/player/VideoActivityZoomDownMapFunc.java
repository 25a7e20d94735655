/*
 * Stateless Func1 that maps each GoogleMap to the result of a static VideoActivity handler. A
 * single shared instance serves all callers.
 */
package com.fentevio.appMain.player;

final class VideoActivityZoomDownMapFunc implements rx.functions.Func1 {
  private static final VideoActivityZoomDownMapFunc instance = new VideoActivityZoomDownMapFunc();

  private VideoActivityZoomDownMapFunc() {
  }

  public static rx.functions.Func1 lambdaFactory$() {
    return instance;
  }

  @java.lang.Override
  public Object call(Object o) {
    return VideoActivity._lambda$onZoomDown$1023((com.google.android.gms.maps.GoogleMap) o);
  }
}
