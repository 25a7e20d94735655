/*
 * Action1 bound to one PlayerHelperController that passes each EmptyParser item to that
 * controller's _lambda$onBecomeObserver$204.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.server.handlers.EmptyParser;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$58 implements Action1 {
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$58(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static Action1 get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$58(playerHelperController);
    }

    public static Action1 lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$58(playerHelperController);
    }

    @Override
    public void call(Object obj) {
        // The cast throws ClassCastException for any other item type, while a null item passes
        // through to the target.
        this.arg$1._lambda$onBecomeObserver$204((EmptyParser) obj);
    }
}
