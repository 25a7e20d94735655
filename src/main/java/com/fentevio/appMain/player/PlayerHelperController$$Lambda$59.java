/*
 * Action1 bound to one PlayerHelperController that hands each Throwable it receives to that
 * controller's _lambda$onBecomeObserver$205.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$59 implements Action1 {
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$59(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static Action1 get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$59(playerHelperController);
    }

    /**
     * Each call returns a new instance, and each one keeps the controller strongly reachable.
     */
    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$59(playerHelperController);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$onBecomeObserver$205((Throwable) obj);
    }
}
