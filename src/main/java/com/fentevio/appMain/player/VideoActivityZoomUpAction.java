/*
 * Consumes javatuples Pair items. It passes each one, together with a CameraPosition fixed at
 * construction, to a handler on the captured VideoActivity.
 */
package com.fentevio.appMain.player;

import com.google.android.gms.maps.model.CameraPosition;

final class VideoActivityZoomUpAction implements rx.functions.Action1 {
  private final VideoActivity activity;
  /**
   * The position is captured once, so every Pair handled by this instance is combined with that
   * same camera position, even if the map camera moves afterwards.
   */
  private final com.google.android.gms.maps.model.CameraPosition position;

  private VideoActivityZoomUpAction(VideoActivity activity, com.google.android.gms.maps.model.CameraPosition position) {
    this.activity = activity;
    this.position = position;
  }

  private static rx.functions.Action1 get(VideoActivity activity, com.google.android.gms.maps.model.CameraPosition position) {
    return new VideoActivityZoomUpAction(activity, position);
  }

  public static rx.functions.Action1 lambdaFactory$(VideoActivity activity, CameraPosition position) {
    return new VideoActivityZoomUpAction(activity, position);
  }

  @java.lang.Override
  public void call(Object o) {
    activity._lambda$null$1015(position, (org.javatuples.Pair) o);
  }
}
