/*
 * Rx success handler that casts each emission to String. It passes that string, with the
 * OnBitmapLoadCallback given at creation, to ScreenImageLoader.loadScreenPath; a non-String
 * emission throws ClassCastException.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class ScreenPathAction implements Action1 {
  private final PlayerHelperController.OnBitmapLoadCallback callback;

  private ScreenPathAction(PlayerHelperController.OnBitmapLoadCallback callback) {
    this.callback = callback;
  }

  private static Action1 getLambda(PlayerHelperController.OnBitmapLoadCallback callback) {
    return new ScreenPathAction(callback);
  }

  public static Action1 create(PlayerHelperController.OnBitmapLoadCallback callback) {
  	return new ScreenPathAction(callback);
  }

  @Override
  public void call(Object screenPath) {
    PlayerHelperController.ScreenImageLoader.loadScreenPath(this.callback, (String) screenPath);
  }
}
