/*
 * Stateless Action1 that forwards each Bitmap to the static
 * PlayerHelperController._lambda$loadPhoto$182, and because it captures no controller, one shared
 * instance is enough.
 */
package com.fentevio.appMain.player;

import android.graphics.Bitmap;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$40 implements Action1 {
    private static final PlayerHelperController$$Lambda$40 instance;

    static {
        instance = new PlayerHelperController$$Lambda$40();
    }

    private PlayerHelperController$$Lambda$40() {
    }

    /**
     * Returns the same object on every call.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        PlayerHelperController._lambda$loadPhoto$182((Bitmap) obj);
    }
}
