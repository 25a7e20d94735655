/*
 * Adapts a RXFactory.VideoMapper to an RxJava Func1 whose result is whatever
 * RXFactory._lambda$linkVideoDataForVideoList$716 returns for the mapper and each emitted
 * ArrayList.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$81 implements Func1 {
    private final RXFactory.VideoMapper arg$1;

    private RXFactory$$Lambda$81(RXFactory.VideoMapper videoMapper) {
        this.arg$1 = videoMapper;
    }

    private static Func1 get$Lambda(RXFactory.VideoMapper videoMapper) {
        return new RXFactory$$Lambda$81(videoMapper);
    }

    public static Func1 lambdaFactory$(RXFactory.VideoMapper videoMapper) {
        return new RXFactory$$Lambda$81(videoMapper);
    }

    @Override
    public Object call(Object obj) {
        // A non-ArrayList emission fails the cast with ClassCastException.
        return RXFactory._lambda$linkVideoDataForVideoList$716(this.arg$1, (ArrayList) obj);
    }
}
