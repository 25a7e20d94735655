/*
 * Stateless Action1 that routes each Throwable to the static
 * PlayerHelperController._lambda$answerAvailable$194, and lambdaFactory$ hands back the same
 * shared instance every time.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$53 implements Action1 {
    private static final PlayerHelperController$$Lambda$53 instance;

    static {
        instance = new PlayerHelperController$$Lambda$53();
    }

    private PlayerHelperController$$Lambda$53() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        PlayerHelperController._lambda$answerAvailable$194((Throwable) obj);
    }
}
