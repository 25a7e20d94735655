/*
 * Adapts a RXFactory.VideoExtraDataCallback to the RxJava Func1 interface, so the callback's
 * getData result becomes the mapped value for each ArrayList the stream emits.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$79 implements Func1 {
    private final RXFactory.VideoExtraDataCallback arg$1;

    private RXFactory$$Lambda$79(RXFactory.VideoExtraDataCallback videoExtraDataCallback) {
        this.arg$1 = videoExtraDataCallback;
    }

    private static Func1 get$Lambda(RXFactory.VideoExtraDataCallback videoExtraDataCallback) {
        return new RXFactory$$Lambda$79(videoExtraDataCallback);
    }

    public static Func1 lambdaFactory$(RXFactory.VideoExtraDataCallback videoExtraDataCallback) {
        return new RXFactory$$Lambda$79(videoExtraDataCallback);
    }

    @Override
    public Object call(Object obj) {
        // The cast fails with ClassCastException if the upstream emits anything other than an
        // ArrayList.
        return this.arg$1.getData((ArrayList) obj);
    }
}
