/*
 * Action1 bound to one PlayerHelperController that sends each Bitmap it receives to that
 * controller's _lambda$loadPhoto$181.
 */
package com.fentevio.appMain.player;

import android.graphics.Bitmap;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$39 implements Action1 {
    /**
     * The controller is fixed at construction, and each factory call makes a new object, so
     * separate controllers never share one callback.
     */
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$39(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static Action1 get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$39(playerHelperController);
    }

    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$39(playerHelperController);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$loadPhoto$181((Bitmap) obj);
    }
}
