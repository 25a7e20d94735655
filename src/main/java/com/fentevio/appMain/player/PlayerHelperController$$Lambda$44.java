/*
 * Stateless Func1 that maps each VideoData to whatever the static
 * PlayerHelperController._lambda$playUrl$186 returns, so that method sets the result type.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

final class PlayerHelperController$$Lambda$44 implements Func1 {
    private static final PlayerHelperController$$Lambda$44 instance;

    static {
        instance = new PlayerHelperController$$Lambda$44();
    }

    private PlayerHelperController$$Lambda$44() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        // The return value is passed on unchanged.
        return PlayerHelperController._lambda$playUrl$186((VideoData) obj);
    }
}
