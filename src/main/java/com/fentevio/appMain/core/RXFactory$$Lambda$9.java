/*
 * Func1 whose result is RXFactory._lambda$chatListObservable$658 applied to the captured
 * RXFactory.ChatStreamContainer and each emitted ArrayList.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.functions.Func1;

final /* synthetic */ class RXFactory$$Lambda$9 implements Func1 {
    /**
     * Bound at construction; lambdaFactory$ makes a new wrapper per call, so each container gets
     * its own.
     */
    private final RXFactory.ChatStreamContainer arg$1;

    private RXFactory$$Lambda$9(RXFactory.ChatStreamContainer chatStreamContainer) {
        this.arg$1 = chatStreamContainer;
    }

    private static Func1 get$Lambda(RXFactory.ChatStreamContainer chatStreamContainer) {
        return new RXFactory$$Lambda$9(chatStreamContainer);
    }

    public static Func1 lambdaFactory$(RXFactory.ChatStreamContainer chatStreamContainer) {
        return new RXFactory$$Lambda$9(chatStreamContainer);
    }

    @Override
    public Object call(Object obj) {
        // Non-ArrayList input throws ClassCastException here.
        return RXFactory._lambda$chatListObservable$658(this.arg$1, (ArrayList) obj);
    }
}
