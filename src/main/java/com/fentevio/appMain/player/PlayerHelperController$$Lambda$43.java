/*
 * Stateless Action1 that sends each Throwable to the static
 * PlayerHelperController._lambda$playUrl$185, and lambdaFactory$ always returns the single
 * instance built in the static block.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$43 implements Action1 {
    private static final PlayerHelperController$$Lambda$43 instance;

    static {
        instance = new PlayerHelperController$$Lambda$43();
    }

    private PlayerHelperController$$Lambda$43() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        PlayerHelperController._lambda$playUrl$185((Throwable) obj);
    }
}
