/*
 * Stateless Action1 that casts each item to Throwable and hands it to the static
 * PlayerHelperController._lambda$loadPhoto$183, using one instance created when the class loads.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$41 implements Action1 {
    private static final PlayerHelperController$$Lambda$41 instance;

    static {
        instance = new PlayerHelperController$$Lambda$41();
    }

    private PlayerHelperController$$Lambda$41() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        PlayerHelperController._lambda$loadPhoto$183((Throwable) obj);
    }
}
