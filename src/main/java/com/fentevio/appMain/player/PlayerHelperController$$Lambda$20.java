/*
 * Wraps a PlayerHelperController as an RxJava Func1 mapping each String through the controller's
 * _lambda$getOnLoadObservable$160; what that method returns becomes this function's result.
 */
package com.fentevio.appMain.player;

import rx.functions.Func1;

final class PlayerHelperController$$Lambda$20 implements Func1 {
    private final PlayerHelperController controller;

    private PlayerHelperController$$Lambda$20(PlayerHelperController playerHelperController) {
        this.controller = playerHelperController;
    }

    private static Func1 newInstance(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$20(playerHelperController);
    }

    /**
     * Each call builds a new adapter holding the given controller.
     */
    public static Func1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$20(playerHelperController);
    }

    @Override
    public Object call(Object value) {
        // A null String passes the cast and reaches the controller method as null.
        return this.controller._lambda$getOnLoadObservable$160((String) value);
    }
}
