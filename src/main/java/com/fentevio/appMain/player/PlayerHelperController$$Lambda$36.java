/*
 * Wraps a PlayerHelperController as an RxJava Func1 that maps a Throwable to whatever the
 * controller's _lambda$getOnLoadObservable$178 returns for it.
 */
package com.fentevio.appMain.player;

import rx.functions.Func1;

final class PlayerHelperController$$Lambda$36 implements Func1 {
    private final PlayerHelperController controller;

    private PlayerHelperController$$Lambda$36(PlayerHelperController playerHelperController) {
        this.controller = playerHelperController;
    }

    private static Func1 newInstance(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$36(playerHelperController);
    }

    /**
     * Each call builds a new adapter holding the given controller.
     */
    public static Func1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$36(playerHelperController);
    }

    @Override
    public Object call(Object error) {
        // The returned value is handed back unchanged; a non-Throwable argument throws
        // ClassCastException.
        return this.controller._lambda$getOnLoadObservable$178((Throwable) error);
    }
}
