/*
 * Acts as the OnSubscribe of an Observable. Every new subscription hands its Subscriber to a
 * handler on the captured VideoActivity, and that handler decides what the subscriber receives.
 */
package com.fentevio.appMain.player;

final class VideoActivityPagerOnSubscribe implements rx.Observable.OnSubscribe {
  private final VideoActivity activity;

  private VideoActivityPagerOnSubscribe(VideoActivity activity) {
    this.activity = activity;
  }

  private static rx.Observable.OnSubscribe get(VideoActivity activity) {
    return new VideoActivityPagerOnSubscribe(activity);
  }

  public static rx.Observable.OnSubscribe lambdaFactory$(VideoActivity activity) {
    return new VideoActivityPagerOnSubscribe(activity);
  }

  @java.lang.Override
  public void call(Object o) {
    activity._lambda$null$1045((rx.Subscriber) o);
  }
}
