/*
 * Stateless Func1 whose result for each VideoData is exactly the value the static
 * PlayerHelperController._lambda$playUrl$187 returns for that item, and one instance is shared.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

final class PlayerHelperController$$Lambda$45 implements Func1 {
    private static final PlayerHelperController$$Lambda$45 instance;

    static {
        instance = new PlayerHelperController$$Lambda$45();
    }

    private PlayerHelperController$$Lambda$45() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return PlayerHelperController._lambda$playUrl$187((VideoData) obj);
    }
}
