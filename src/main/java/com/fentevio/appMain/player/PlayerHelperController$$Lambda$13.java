/*
 * Stateless RxJava Func1 that maps a VideoData to whatever its getInBookmarks returns.
 */
package com.fentevio.appMain.player;

import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

final class PlayerHelperController$$Lambda$13 implements Func1 {
    /**
     * One instance is built in the static initializer and handed out by every lambdaFactory$ call,
     * since nothing is captured.
     */
    private static final PlayerHelperController$$Lambda$13 instance;

    static {
        instance = new PlayerHelperController$$Lambda$13();
    }

    private PlayerHelperController$$Lambda$13() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object videoData) {
        // A null VideoData throws NullPointerException on the getter call.
        return ((VideoData) videoData).getInBookmarks();
    }
}
