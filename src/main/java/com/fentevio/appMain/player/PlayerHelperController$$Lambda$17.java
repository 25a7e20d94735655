/*
 * Stateless Action1 that passes each VideoData to the static
 * PlayerHelperController._lambda$addToBookmarks$157.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Action1;

final class PlayerHelperController$$Lambda$17 implements Action1 {
    private static final PlayerHelperController$$Lambda$17 instance;

    static {
        instance = new PlayerHelperController$$Lambda$17();
    }

    private PlayerHelperController$$Lambda$17() {
    }

    /**
     * No controller is captured, so the one instance from the static block is returned on every
     * call.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object videoData) {
        PlayerHelperController._lambda$addToBookmarks$157((VideoData) videoData);
    }
}
