/*
 * Stateless Func1 that passes a VideoData to the static
 * PlayerHelperController._lambda$getOnLoadObservable$167 and returns its result.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

final class PlayerHelperController$$Lambda$26 implements Func1 {
    private static final PlayerHelperController$$Lambda$26 instance;

    static {
        instance = new PlayerHelperController$$Lambda$26();
    }

    private PlayerHelperController$$Lambda$26() {
    }

    /**
     * No controller is captured, so every call returns the one instance from the static block.
     */
    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object videoData) {
        return PlayerHelperController._lambda$getOnLoadObservable$167((VideoData) videoData);
    }
}
