/*
 * Hands each GoogleMap emitted by an RxJava stream to a handler on the VideoActivity captured at
 * construction. Each lambdaFactory$ call builds a new instance.
 */
package com.fentevio.appMain.player;

final class VideoActivityZoomUpMapAction implements rx.functions.Action1 {
  private final VideoActivity activity;

  private VideoActivityZoomUpMapAction(VideoActivity activity) {
    this.activity = activity;
  }

  private static rx.functions.Action1 get(VideoActivity activity) {
    return new VideoActivityZoomUpMapAction(activity);
  }

  public static rx.functions.Action1 lambdaFactory$(VideoActivity activity) {
    return new VideoActivityZoomUpMapAction(activity);
  }

  @java.lang.Override
  public void call(Object o) {
    activity._lambda$onZoomUp$1020((com.google.android.gms.maps.GoogleMap) o);
  }
}
