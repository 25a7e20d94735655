/*
 * Observable.OnSubscribe that gives each subscribing Subscriber to _lambda$new$146 on the captured
 * PlayerHelperController, so that method decides what the subscriber receives.
 */
package com.fentevio.appMain.player;

import rx.Observable;
import rx.Subscriber;

final class PlayerHelperController$$Lambda$5 implements Observable.OnSubscribe {
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$5(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static Observable.OnSubscribe get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$5(playerHelperController);
    }

    /**
     * Each call creates a new instance, and all of them point at the controller passed in.
     */
    public static Observable.OnSubscribe lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$5(playerHelperController);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$new$146((Subscriber) obj);
    }
}
