/*
 * Stateless Action1 that casts each item to Throwable and calls the static
 * PlayerHelperController._lambda$playUrl$189 with it, with one instance serving all callers.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$47 implements Action1 {
    private static final PlayerHelperController$$Lambda$47 instance;

    static {
        instance = new PlayerHelperController$$Lambda$47();
    }

    private PlayerHelperController$$Lambda$47() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        PlayerHelperController._lambda$playUrl$189((Throwable) obj);
    }
}
