/*
 * Func1 that passes each WeakReference item to a handler on the captured VideoActivity and emits
 * whatever that handler returns.
 */
package com.fentevio.appMain.player;

final class VideoActivityWeakRefFunc implements rx.functions.Func1 {
  private final VideoActivity activity;

  private VideoActivityWeakRefFunc(VideoActivity activity) {
    this.activity = activity;
  }

  private static rx.functions.Func1 get(VideoActivity activity) {
    return new VideoActivityWeakRefFunc(activity);
  }

  public static rx.functions.Func1 lambdaFactory$(VideoActivity activity) {
    return new VideoActivityWeakRefFunc(activity);
  }

  @java.lang.Override
  public Object call(Object o) {
    // The activity is held through a strong field here, whatever the WeakReference item wraps.
    return activity._lambda$null$1013((java.lang.ref.WeakReference) o);
  }
}
