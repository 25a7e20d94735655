/*
 * Func1 whose result is RXFactory._lambda$fillVideoMappers$721 applied to the captured
 * RXFactory.VideoMapper and each emitted ArrayList.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$89 implements Func1 {
    private final RXFactory.VideoMapper arg$1;

    private RXFactory$$Lambda$89(RXFactory.VideoMapper videoMapper) {
        this.arg$1 = videoMapper;
    }

    private static Func1 get$Lambda(RXFactory.VideoMapper videoMapper) {
        return new RXFactory$$Lambda$89(videoMapper);
    }

    public static Func1 lambdaFactory$(RXFactory.VideoMapper videoMapper) {
        return new RXFactory$$Lambda$89(videoMapper);
    }

    @Override
    public Object call(Object obj) {
        // Each emission reuses the mapper given to lambdaFactory$; a non-ArrayList value fails the
        // cast with ClassCastException.
        return RXFactory._lambda$fillVideoMappers$721(this.arg$1, (ArrayList) obj);
    }
}
