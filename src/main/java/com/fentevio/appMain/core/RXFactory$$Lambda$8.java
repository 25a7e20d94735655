/*
 * Adapts a RXFactory.ChatStreamContainer to an RxJava Action1, passing each emitted ArrayList
 * together with that container to RXFactory._lambda$chatListObservable$657.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.functions.Action1;

final /* synthetic */ class RXFactory$$Lambda$8 implements Action1 {
    private final RXFactory.ChatStreamContainer arg$1;

    private RXFactory$$Lambda$8(RXFactory.ChatStreamContainer chatStreamContainer) {
        this.arg$1 = chatStreamContainer;
    }

    private static Action1 get$Lambda(RXFactory.ChatStreamContainer chatStreamContainer) {
        return new RXFactory$$Lambda$8(chatStreamContainer);
    }

    public static Action1 lambdaFactory$(RXFactory.ChatStreamContainer chatStreamContainer) {
        return new RXFactory$$Lambda$8(chatStreamContainer);
    }

    @Override
    public void call(Object obj) {
        // The container is captured once at construction, so every emission is handled against the
        // same container instance.
        RXFactory._lambda$chatListObservable$657(this.arg$1, (ArrayList) obj);
    }
}
