/*
 * Adapts a PlayerHelperController.OnBitmapLoadCallback to the PicassoTarget.OnPicassoBitampLoad
 * interface. A bitmap delivered by the image loader is sent, together with the stored callback, to
 * PlayerHelperController.ScreenImageLoader.onBitmapLoaded.
 */
package com.fentevio.appMain.player;

import android.graphics.Bitmap;

import com.fentevio.appMain.images.PicassoTarget;

final class BitmapLoadedListener implements PicassoTarget.OnPicassoBitampLoad {
  private final PlayerHelperController.OnBitmapLoadCallback callback;

  private BitmapLoadedListener(PlayerHelperController.OnBitmapLoadCallback callback) {
    this.callback = callback;
  }

  private static PicassoTarget.OnPicassoBitampLoad getLambda(PlayerHelperController.OnBitmapLoadCallback callback) {
    return new BitmapLoadedListener(callback);
  }

  public static PicassoTarget.OnPicassoBitampLoad create(PlayerHelperController.OnBitmapLoadCallback callback) {
  	return new BitmapLoadedListener(callback);
  }

  /**
   * Receives the loaded bitmap and passes both it and the captured callback on, doing no work
   * itself.
   */
  @Override
  public void onLoad(Bitmap bitmap) {
  	PlayerHelperController.ScreenImageLoader.onBitmapLoaded(this.callback, bitmap);
  }
}
