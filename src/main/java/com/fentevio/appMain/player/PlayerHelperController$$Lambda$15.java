/*
 * Wraps a PlayerHelperController as an RxJava Func1 that feeds each Boolean to the controller's
 * _lambda$addToBookmarks$155 and returns whatever that method returns.
 */
package com.fentevio.appMain.player;

import rx.functions.Func1;

final class PlayerHelperController$$Lambda$15 implements Func1 {
    private final PlayerHelperController controller;

    private PlayerHelperController$$Lambda$15(PlayerHelperController playerHelperController) {
        this.controller = playerHelperController;
    }

    private static Func1 newInstance(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$15(playerHelperController);
    }

    /**
     * Each call builds a new adapter holding the given controller.
     */
    public static Func1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$15(playerHelperController);
    }

    @Override
    public Object call(Object flag) {
        // The cast accepts null, so a null flag reaches the controller method as is.
        return this.controller._lambda$addToBookmarks$155((Boolean) flag);
    }
}
