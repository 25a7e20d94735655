/*
 * Stateless Action1 that forwards a Throwable to the static
 * PlayerHelperController._lambda$addToBookmarks$158.
 */
package com.fentevio.appMain.player;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$18 implements Action1 {
    private static final PlayerHelperController$$Lambda$18 instance;

    static {
        instance = new PlayerHelperController$$Lambda$18();
    }

    private PlayerHelperController$$Lambda$18() {
    }

    /**
     * Returns the single instance built when the class is initialized.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object error) {
        PlayerHelperController._lambda$addToBookmarks$158((Throwable) error);
    }
}
