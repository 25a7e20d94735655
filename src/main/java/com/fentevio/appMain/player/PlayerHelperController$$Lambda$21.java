/*
 * Wraps a PlayerHelperController as an RxJava Action1 that hands each emitted String to the
 * controller's _lambda$getOnLoadObservable$162.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$21 implements Action1 {
    private final PlayerHelperController controller;

    private PlayerHelperController$$Lambda$21(PlayerHelperController playerHelperController) {
        this.controller = playerHelperController;
    }

    private static Action1 newInstance(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$21(playerHelperController);
    }

    /**
     * Each call builds a new adapter holding the given controller.
     */
    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$21(playerHelperController);
    }

    @Override
    public void call(Object value) {
        // A null String passes the cast; a non-String value throws ClassCastException.
        this.controller._lambda$getOnLoadObservable$162((String) value);
    }
}
