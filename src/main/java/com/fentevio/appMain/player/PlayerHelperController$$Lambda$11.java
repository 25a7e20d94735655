/*
 * Wraps a PlayerHelperController as an RxJava Action1 that passes each emitted Android Bundle to
 * the controller's _lambda$new$152.
 */
package com.fentevio.appMain.player;

import android.os.Bundle;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$11 implements Action1 {
    private final PlayerHelperController controller;

    private PlayerHelperController$$Lambda$11(PlayerHelperController playerHelperController) {
        this.controller = playerHelperController;
    }

    private static Action1 newInstance(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$11(playerHelperController);
    }

    /**
     * Each call builds a new adapter holding the given controller.
     */
    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$11(playerHelperController);
    }

    @Override
    public void call(Object bundle) {
        // A null emission passes the cast and reaches the controller as null; a value that is not
        // a Bundle throws ClassCastException.
        this.controller._lambda$new$152((Bundle) bundle);
    }
}
