/*
 * Consumes GoogleMap items from an RxJava stream by handing each one to a handler on the
 * VideoActivity captured at construction.
 */
package com.fentevio.appMain.player;

final class VideoActivityZoomDownAction implements rx.functions.Action1 {
  private final VideoActivity activity;

  private VideoActivityZoomDownAction(VideoActivity activity) {
    this.activity = activity;
  }

  private static rx.functions.Action1 get(VideoActivity activity) {
    return new VideoActivityZoomDownAction(activity);
  }

  public static rx.functions.Action1 lambdaFactory$(VideoActivity activity) {
    return new VideoActivityZoomDownAction(activity);
  }

  @java.lang.Override
  public void call(Object o) {
    // An item that is not a GoogleMap throws ClassCastException here, before the handler is
    // reached.
    activity._lambda$onZoomDown$1024((com.google.android.gms.maps.GoogleMap) o);
  }
}
