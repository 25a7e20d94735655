/*
 * Func1 bound to one PlayerHelperController that maps each WeakReference item to the result of
 * that controller's _lambda$playAfterValidate$190.
 */
package com.fentevio.appMain.player;

import java.lang.ref.WeakReference;

import rx.functions.Func1;

final class PlayerHelperController$$Lambda$48 implements Func1 {
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$48(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static Func1 get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$48(playerHelperController);
    }

    public static Func1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$48(playerHelperController);
    }

    @Override
    public Object call(Object obj) {
        // The raw WeakReference is passed through as it is, and this adapter does not dereference
        // it, so a cleared reference reaches the target unchanged.
        return this.arg$1._lambda$playAfterValidate$190((WeakReference) obj);
    }
}
