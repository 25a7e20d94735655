/*
 * Adapts a RXFactory.VideoMapper to an RxJava Action1 that hands each emitted ArrayList, with the
 * mapper, to RXFactory._lambda$linkVideoDataForVideoList$715; it returns nothing, so it only acts
 * as a side effect.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.functions.Action1;

final /* synthetic */ class RXFactory$$Lambda$80 implements Action1 {
    /**
     * Captured once, so every emission this wrapper handles uses this same mapper.
     */
    private final RXFactory.VideoMapper arg$1;

    private RXFactory$$Lambda$80(RXFactory.VideoMapper videoMapper) {
        this.arg$1 = videoMapper;
    }

    private static Action1 get$Lambda(RXFactory.VideoMapper videoMapper) {
        return new RXFactory$$Lambda$80(videoMapper);
    }

    public static Action1 lambdaFactory$(RXFactory.VideoMapper videoMapper) {
        return new RXFactory$$Lambda$80(videoMapper);
    }

    @Override
    public void call(Object obj) {
        RXFactory._lambda$linkVideoDataForVideoList$715(this.arg$1, (ArrayList) obj);
    }
}
