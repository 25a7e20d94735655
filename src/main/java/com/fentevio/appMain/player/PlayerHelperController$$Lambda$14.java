/*
 * Stateless Func1 that passes a Boolean to the static
 * PlayerHelperController._lambda$addToBookmarks$154 and returns its result.
 */
package com.fentevio.appMain.player;

import rx.functions.Func1;

final class PlayerHelperController$$Lambda$14 implements Func1 {
    private static final PlayerHelperController$$Lambda$14 instance;

    static {
        instance = new PlayerHelperController$$Lambda$14();
    }

    private PlayerHelperController$$Lambda$14() {
    }

    /**
     * Every call returns the one shared instance built in the static block.
     */
    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object flag) {
        return PlayerHelperController._lambda$addToBookmarks$154((Boolean) flag);
    }
}
