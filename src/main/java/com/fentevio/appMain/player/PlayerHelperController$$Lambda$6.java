/*
 * Observable.OnSubscribe that passes each new Subscriber to _lambda$new$147 on the captured
 * PlayerHelperController, running once per subscription.
 */
package com.fentevio.appMain.player;

import rx.Observable;
import rx.Subscriber;

final class PlayerHelperController$$Lambda$6 implements Observable.OnSubscribe {
    private final PlayerHelperController arg$1;

    private PlayerHelperController$$Lambda$6(PlayerHelperController playerHelperController) {
        this.arg$1 = playerHelperController;
    }

    private static Observable.OnSubscribe get$Lambda(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$6(playerHelperController);
    }

    public static Observable.OnSubscribe lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$6(playerHelperController);
    }

    @Override
    public void call(Object obj) {
        // Subscribing again calls the target again with the new subscriber, and nothing here
        // caches earlier results.
        this.arg$1._lambda$new$147((Subscriber) obj);
    }
}
