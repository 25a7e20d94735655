/*
 * Stateless Action1 that casts each item to EmptyParser and passes it to the static
 * PlayerHelperController._lambda$playUrl$184.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.server.handlers.EmptyParser;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$42 implements Action1 {
    private static final PlayerHelperController$$Lambda$42 instance;

    static {
        instance = new PlayerHelperController$$Lambda$42();
    }

    private PlayerHelperController$$Lambda$42() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        // Any other item type throws ClassCastException before the target method runs.
        PlayerHelperController._lambda$playUrl$184((EmptyParser) obj);
    }
}
