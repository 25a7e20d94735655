/*
 * Func1 bound to one PlayerHelperController that maps each SeekBar to the value returned by that
 * controller's _lambda$updateUsedTime$212.
 */
package com.fentevio.appMain.player;

import android.widget.SeekBar;

import rx.functions.Func1;

final class PlayerHelperController$$Lambda$66 implements Func1 {
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$66(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static Func1 get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$66(playerHelperController);
    }

    public static Func1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$66(playerHelperController);
    }

    @Override
    public Object call(Object obj) {
        // Unlike the static $211 adapter, this one needs the controller instance and passes no
        // extra value.
        return this.arg$1._lambda$updateUsedTime$212((SeekBar) obj);
    }
}
