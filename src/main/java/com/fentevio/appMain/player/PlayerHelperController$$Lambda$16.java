/*
 * Wraps a PlayerHelperController as an RxJava Func1 that maps each EmptyParser response through
 * the controller's _lambda$addToBookmarks$156, returning its result to the chain.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.server.handlers.EmptyParser;

import rx.functions.Func1;

final class PlayerHelperController$$Lambda$16 implements Func1 {
    private final PlayerHelperController controller;

    private PlayerHelperController$$Lambda$16(PlayerHelperController playerHelperController) {
        this.controller = playerHelperController;
    }

    private static Func1 newInstance(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$16(playerHelperController);
    }

    /**
     * Each call builds a new adapter holding the given controller.
     */
    public static Func1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$16(playerHelperController);
    }

    @Override
    public Object call(Object response) {
        // The controller fixed at construction serves every call; a response of another type fails
        // the cast with ClassCastException.
        return this.controller._lambda$addToBookmarks$156((EmptyParser) response);
    }
}
