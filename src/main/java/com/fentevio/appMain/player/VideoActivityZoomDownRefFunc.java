/*
 * Maps each WeakReference item to the value returned by a handler on the captured VideoActivity,
 * so the stream can turn the reference into its next item.
 */
package com.fentevio.appMain.player;

final class VideoActivityZoomDownRefFunc implements rx.functions.Func1 {
  private final VideoActivity activity;

  private VideoActivityZoomDownRefFunc(VideoActivity activity) {
    this.activity = activity;
  }

  private static rx.functions.Func1 get(VideoActivity activity) {
    return new VideoActivityZoomDownRefFunc(activity);
  }

  public static rx.functions.Func1 lambdaFactory$(VideoActivity activity) {
    return new VideoActivityZoomDownRefFunc(activity);
  }

  @java.lang.Override
  public Object call(Object o) {
    return activity._lambda$onZoomDown$1022((java.lang.ref.WeakReference) o);
  }
}
