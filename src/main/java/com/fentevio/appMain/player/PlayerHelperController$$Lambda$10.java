/*
 * Wraps a PlayerHelperController as an RxJava Action1 that hands each emitted value to the
 * controller's _lambda$new$151.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$10 implements Action1 {
    private final PlayerHelperController controller;

    private PlayerHelperController$$Lambda$10(PlayerHelperController playerHelperController) {
        this.controller = playerHelperController;
    }

    private static Action1 newInstance(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$10(playerHelperController);
    }

    /**
     * Each call builds a new adapter holding the given controller.
     */
    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$10(playerHelperController);
    }

    @Override
    public void call(Object value) {
        // Void has no instances, so null is the only value that passes this cast; any non-null
        // object throws ClassCastException.
        this.controller._lambda$new$151((Void) value);
    }
}
