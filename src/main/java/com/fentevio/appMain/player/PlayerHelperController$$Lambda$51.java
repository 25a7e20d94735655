/*
 * Stateless Action1 that prints the stack trace of each Throwable it receives to standard error
 * and makes no call back into the controller.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$51 implements Action1 {
    private static final PlayerHelperController$$Lambda$51 instance;

    static {
        instance = new PlayerHelperController$$Lambda$51();
    }

    private PlayerHelperController$$Lambda$51() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
