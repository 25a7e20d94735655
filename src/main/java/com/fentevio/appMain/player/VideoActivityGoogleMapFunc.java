/*
 * Wraps a VideoActivity handler as an RxJava Func1 that turns each GoogleMap item into whatever
 * the handler returns. A name fixed at construction is passed along with every map.
 */
package com.fentevio.appMain.player;

final class VideoActivityGoogleMapFunc implements rx.functions.Func1 {
  private final VideoActivity activity;
  private final java.lang.String name;

  private VideoActivityGoogleMapFunc(VideoActivity activity, java.lang.String name) {
    this.activity = activity;
    this.name = name;
  }

  private static rx.functions.Func1 get(VideoActivity activity, java.lang.String name) {
    return new VideoActivityGoogleMapFunc(activity, name);
  }

  /**
   * Each call builds a new instance, which holds the activity and name strongly for as long as the
   * function is referenced.
   */
  public static rx.functions.Func1 lambdaFactory$(VideoActivity activity, java.lang.String name) {
    return new VideoActivityGoogleMapFunc(activity, name);
  }

  @java.lang.Override
  public Object call(Object o) {
    // An item that is not a GoogleMap throws ClassCastException before the handler runs.
    return activity._lambda$null$1014(name, (com.google.android.gms.maps.GoogleMap) o);
  }
}
