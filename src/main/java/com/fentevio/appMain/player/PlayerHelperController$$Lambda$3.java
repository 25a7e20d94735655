/*
 * Wraps a PlayerHelperController as an RxJava Observable.OnSubscribe, so subscribing to an
 * Observable built from it runs the controller's _lambda$new$144 with the new Subscriber.
 */
package com.fentevio.appMain.player;

import rx.Observable;
import rx.Subscriber;

final class PlayerHelperController$$Lambda$3 implements Observable.OnSubscribe {
    private final PlayerHelperController controller;

    private PlayerHelperController$$Lambda$3(PlayerHelperController playerHelperController) {
        this.controller = playerHelperController;
    }

    private static Observable.OnSubscribe newInstance(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$3(playerHelperController);
    }

    /**
     * Creates a fresh adapter on every call, bound for its whole life to the controller passed in.
     */
    public static Observable.OnSubscribe lambdaFactory$(PlayerHelperController playerHelperController) {
        return new PlayerHelperController$$Lambda$3(playerHelperController);
    }

    @Override
    public void call(Object subscriber) {
        // The untyped argument is cast to Subscriber; a value of any other type throws
        // ClassCastException here, before the controller is reached.
        this.controller._lambda$new$144((Subscriber) subscriber);
    }
}
