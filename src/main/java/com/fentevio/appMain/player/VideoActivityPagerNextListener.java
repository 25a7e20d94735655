/*
 * Connects the activity's OnPagerSwitchedToNext callback to RxJava. Each time onNext fires, it
 * hands the Subscriber captured at construction to a static VideoActivity handler.
 */
package com.fentevio.appMain.player;

final class VideoActivityPagerNextListener implements VideoActivity.OnPagerSwitchedToNext {
  private final rx.Subscriber subscriber;

  private VideoActivityPagerNextListener(rx.Subscriber subscriber) {
    this.subscriber = subscriber;
  }

  private static VideoActivity.OnPagerSwitchedToNext get(rx.Subscriber subscriber) {
    return new VideoActivityPagerNextListener(subscriber);
  }

  public static VideoActivity.OnPagerSwitchedToNext lambdaFactory$(rx.Subscriber subscriber) {
    return new VideoActivityPagerNextListener(subscriber);
  }

  @java.lang.Override
  public void onNext() {
    // The subscriber itself is passed rather than an item, so the static handler needs no activity
    // reference to act on it.
    VideoActivity._lambda$null$1044(subscriber);
  }
}
