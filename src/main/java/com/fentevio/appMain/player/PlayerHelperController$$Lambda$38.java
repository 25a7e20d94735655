/*
 * Stateless Action1 that casts each item to Throwable and passes it to
 * PlayerHelperController._lambda$loadFirstScreen$180, with one instance shared by every caller.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$38 implements Action1 {
    private static final PlayerHelperController$$Lambda$38 instance;

    static {
        instance = new PlayerHelperController$$Lambda$38();
    }

    private PlayerHelperController$$Lambda$38() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        // An item that is not a Throwable throws ClassCastException here.
        PlayerHelperController._lambda$loadFirstScreen$180((Throwable) obj);
    }
}
