/*
 * Observable.OnSubscribe that hands each subscribing Subscriber to _lambda$new$145 on the captured
 * PlayerHelperController, so that method decides what the subscriber receives.
 */
package com.fentevio.appMain.player;

import rx.Observable;
import rx.Subscriber;

final class PlayerHelperController$$Lambda$4 implements Observable.OnSubscribe {
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$4(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static Observable.OnSubscribe get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$4(playerHelperController);
    }

    /**
     * Builds a fresh instance on each call, and each one keeps a strong reference to the given
     * controller for as long as the instance is held.
     */
    public static Observable.OnSubscribe lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$4(playerHelperController);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$new$145((Subscriber) obj);
    }
}
